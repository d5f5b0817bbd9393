/*
 * Exports the VAT invoice report for a date range; only the two-date overload produces output.
 * Invoices dated inside the range are loaded through the base helper. The stored codes of three
 * combo fields are swapped for their localised display names. The rows are then handed to
 * RptExportCsvHelper together with the range and the report type.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class VatInvoiceHelper extends ReportBaseHelper implements IReportBaseHelper {

    @Override
    public String executeReportExport(Date dateParam,boolean isTask) {
        return null;
    }

    /**
     * Metadata is read only when rows came back. An empty result is still exported, with the same
     * parameters.
     */
    @Override
    public String executeReportExport(Date startDate, Date endDate,boolean isTask) {

        //查询数据
        DynamicObjectCollection collection = super.queryDataCollection(startDate, endDate, "psa_vatinvoice",
                "psa_vatinvoice_EXPT_S", "QueryVatInvoiceDataSet");
        //数据处理
        if(!collection.isEmpty()){
            //税率
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType("psa_vatinvoice");
            // Each lookup maps a combo item's stored value to its display name in the current
            // locale, taken from the psa_vatinvoice entity definition.
            ComboProp taxrate = (ComboProp) entityType.getProperty("taxrate");
            List<ValueMapItem> taxrateItems = taxrate.getComboItems();
            Map<String,String> taxrateMap = new HashMap<>(taxrateItems.size());
            for (ValueMapItem item : taxrateItems) {
                taxrateMap.put(item.getValue(),item.getName().getLocaleValue());
            }
            //用途
            ComboProp purpose = (ComboProp) entityType.getProperty("purpose");
            List<ValueMapItem> purposeItems = purpose.getComboItems();
            Map<String,String> purposeMap = new HashMap<>(purposeItems.size());
            for (ValueMapItem item : purposeItems) {
                purposeMap.put(item.getValue(),item.getName().getLocaleValue());
            }
            //票据分类
            ComboProp invoicetype = (ComboProp) entityType.getProperty("invoicetype");
            List<ValueMapItem> invoicetypeItems = invoicetype.getComboItems();
            Map<String,String> invoicetypeMap = new HashMap<>(invoicetypeItems.size());
            for (ValueMapItem item : invoicetypeItems) {
                invoicetypeMap.put(item.getValue(),item.getName().getLocaleValue());
            }
            //转换为多语言字符串
            for (DynamicObject dyn : collection) {
                // A code with no matching combo item is left as the raw stored string, so unknown
                // values still appear in the export.
                dyn.set("taxrate", taxrateMap.get(dyn.getString("taxrate")) == null ? dyn.getString("taxrate") : taxrateMap.get(dyn.getString("taxrate")));
                dyn.set("purpose", purposeMap.get(dyn.getString("purpose")) == null ? dyn.getString("purpose") : purposeMap.get(dyn.getString("purpose")));
                dyn.set("invoicetype", invoicetypeMap.get(dyn.getString("invoicetype")) == null ? dyn.getString("invoicetype") : invoicetypeMap.get(dyn.getString("invoicetype")));
            }
        }

        HashMap<String, String> params = new HashMap<>(2);
        // Null dates become empty parameters instead of causing a formatting failure.
        params.put("startdate", startDate == null ? "" : DateUtils.formatString(startDate, "yyyy-MM-dd"));
        params.put("enddate", endDate == null ? "" : DateUtils.formatString(endDate, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.VATINVOICE.getValue());

        //导出
        String url = RptExportCsvHelper.export(collection, "psa_vatinvoice", "psa_vatinvoice_EXPT_S",params, isTask);

        return url;
    }

    @Override
    public QFilter getQueryQFilter(Date startDate, Date endDate) {

        // The range is inclusive at startDate and exclusive at the day DateUtils.getNextDay gives
        // one step after endDate. This means invoices stamped at any time on endDate are still
        // counted.
        Date endDateAdd = DateUtils.getNextDay(endDate,1);
        QFilter dateFilter = new QFilter("invoicedate", "<", endDateAdd)
                .and("invoicedate", ">=", startDate);
        return dateFilter;
    }

}
