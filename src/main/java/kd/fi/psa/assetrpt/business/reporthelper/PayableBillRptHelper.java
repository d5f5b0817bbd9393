/*
 * Exports the payable draft bills still outstanding at a cutoff date. Rows come from the base
 * helper's plain, unmerged query on the payable bill entity and are tagged with the PAYABLEBILL
 * report type. RptExportCsvHelper writes them out, and the location it returns is passed back.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class PayableBillRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        DynamicObjectCollection collection = super.queryDataCollection(dateParam,
                "psa_payablebill", "psa_payablebill_EXPT_S", "QueryPayableBillBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.PAYABLEBILL.getValue());
        return RptExportCsvHelper.export(collection, "psa_payablebill", "psa_payablebill_EXPT_S", params, isTask);
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        return null;
    }

    /**
     * 根据参数获取应付票据过滤条件
     *
     * @param dateParam 截止日期
     * @return 过滤条件
     */
    @Override
    public QFilter getQueryQFilter(Date dateParam) {
        // The cutoff is normalised once through DateUtils.getDataFormat, so every date condition
        // below compares against the same value.
        dateParam = DateUtils.getDataFormat(dateParam, false);
        // A paid-off bill still counts when its business finish date falls after the cutoff, since
        // a bill paid off two days later was outstanding on the cutoff date; bills in any other
        // status (q2) need no finish-date check.
        QFilter q1 = new QFilter("draftbillstatus", "=", "payoffed").and("bizfinishdate", ">", dateParam);
        QFilter q2 = new QFilter("draftbillstatus", "!=", "payoffed");
        // Beyond the status rule, a bill must be issued by the cutoff, not yet due, successfully
        // transferred, not split, not refunded and of settlement type "5" or "6".
        return new QFilter("issuedate", "<=", dateParam)
                .and(new QFilter("duedate", ">", dateParam))
                .and("draftbilltranstatus", "=", "success")
                .and("draftbillstatus", "!=", "splited")
                .and("isrefund", "=", false)
                .and("settlementtype", "in", Arrays.asList("5", "6"))
                .and(q1.or(q2));
    }
}
