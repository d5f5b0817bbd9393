/*
 * Exports the customer and supplier report for one date: audited, enabled rows are loaded from
 * psa_cussuppbill through the base class and passed straight to the CSV export, with the date
 * and report type as parameters.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.util.Date;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class CusSuppRptHelper extends ReportBaseHelper implements IReportBaseHelper {
    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        // The date goes to the base-class query as is, and a null date is sent to the export as an
        // empty string.
        DynamicObjectCollection collection = super.queryDataCollection(dateParam, "psa_cussuppbill", "psa_cussuppbill_EXPT_S", "QueryCusSuppBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.CUSTOM.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_cussuppbill", "psa_cussuppbill_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public QFilter getQueryQFilter(Date dateParam) {
        // The same conditions as the list: audited (billstatus C) and enabled.
        return new QFilter("billstatus", "=", "C").and(new QFilter("enable", "=", "1"));
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        // Range export is not offered for this report and always returns null.
        return null;
    }
}
