/*
 * Exports receivable draft bills outstanding at a cutoff date. It runs the base helper's plain
 * query on the receivable bill entity, labels the result with the RECEIVABLEBILL report type and
 * passes it to RptExportCsvHelper, returning the location that comes back. The filter works on the
 * source-bill fields (the src-prefixed status, transfer status, type and finish date) and treats
 * endorsed, collected and discounted bills differently from all others.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.util.Date;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.common.enums.DraftBillStatusEnum;
import kd.fi.psa.assetrpt.common.enums.DraftBillTypeEnum;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class ReceivableBillRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {

        DynamicObjectCollection collection = super.queryDataCollection(dateParam,
                "psa_reptpl_receivablebill", "psa_reptpl_receivablebill_EXPT_S", "QueryReceivableBillBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.RECEIVABLEBILL.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_reptpl_receivablebill", "psa_reptpl_receivablebill_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        return null;
    }

    /**
     * 根据参数获取应收票据过滤条件
     *
     * @param dateParam 截止日期
     * @return 过滤条件
     */
    @Override
    public QFilter getQueryQFilter(Date dateParam) {
        // 已背书、已托收、已贴现的票据仅在截止日期次日及之后完成时计入
        Date dateNew = DateUtils.getNextDay(dateParam, 1);
        // For these three statuses a bill finished at dateNew or later was still held on the
        // cutoff date and is kept; one finished earlier is excluded.
        QFilter q1 = new QFilter("srcdraftbillstatus", "in", new String[]{DraftBillStatusEnum.ENDORSE.getValue(), DraftBillStatusEnum.COLLECTED.getValue(), DraftBillStatusEnum.DISCOUNTED.getValue()}).and(new QFilter("srcbizfinishdate", ">=", dateNew));
        // Bills in any other status pass without a finish-date check.
        QFilter q2 = new QFilter("srcdraftbillstatus", "not in", new String[]{DraftBillStatusEnum.ENDORSE.getValue(), DraftBillStatusEnum.COLLECTED.getValue(), DraftBillStatusEnum.DISCOUNTED.getValue()});
        // Unlike the payable-bill filter, dateParam is used as given, with no normalisation. A
        // bill must also be issued by the cutoff, not yet due, successfully transferred, not split
        // and of the BANK or BUSINESS bill type.
        QFilter qFilternew = new QFilter("issuedate", "<=", dateParam)
                .and("duedate", ">", dateParam)
                .and("srcdraftbilltranstatus", "=", "success")
                .and("srcdraftbillstatus", "!=", DraftBillStatusEnum.SPLITED.getValue())
                .and(q1.or(q2))
                .and("srcdraftbilltype", "in", new String[]{DraftBillTypeEnum.BANK.getValue(), DraftBillTypeEnum.BUSINESS.getValue()});
        return qFilternew;
    }
}
