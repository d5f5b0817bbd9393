/*
 * Exports guarantee letters that are in force on one date: the inherited query loads the rows with
 * the filter built here, and RptExportCsvHelper.export writes them with the date and the report
 * type.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

/**
 * 对外担保函管理
 */
public class GuaranteeRptHelper extends ReportBaseHelper implements IReportBaseHelper {
    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        DynamicObjectCollection collection = super.queryDataCollection(dateParam, "psa_reptpl_guarantee",
                "psa_reptpl_guarantee_EXPT_S", "QueryGuaranteeBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.GUARANTEELETTER.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_reptpl_guarantee",
                "psa_reptpl_guarantee_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        // Only the single-date export is supported here, so the range variant returns null.
        return null;
    }

    @Override
    public QFilter getQueryQFilter(Date dateParam) {

        // A letter counts when startdate <= date <= expiredate and its billstatus is C.
        QFilter qFilternew = new QFilter("billstatus", "=", "C").and(new QFilter("startdate", "<=", dateParam)).and(new QFilter("expiredate", ">=", dateParam));

        return qFilternew;
    }

    @Override
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {}

}
