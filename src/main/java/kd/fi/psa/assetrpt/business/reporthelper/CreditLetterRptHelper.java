/*
 * Builds the letter-of-credit report for one date. getQueryQFilter keeps audited letters that have
 * started and whose repeal and card-close dates are not before the report date. setNewValue fills
 * remainingamount by subtracting paid arrival amounts from each letter's amount. The rows are
 * exported to CSV with the date and report type, and only the single-date export is implemented.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

/**
 * Description 信用证
 *
 **/
public class CreditLetterRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        DynamicObjectCollection collection = super.queryDataCollection(dateParam, "psa_reptpl_creditletter", "psa_reptpl_creditletter_EXPT_S", "QueryCreditLetterBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.CREDITLETTER.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_reptpl_creditletter", "psa_reptpl_creditletter_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        // Range export is not offered for this report and always returns null.
        return null;
    }

    @Override
    public QFilter getQueryQFilter(Date dateParam) {
        QFilter qFilternew = new QFilter("billstatus", QCP.equals, "C")
                .and(new QFilter("startdate", QCP.less_equals, dateParam))//起始日期不晚于报表日期
                .and(new QFilter("repealdate", QCP.large_equals, dateParam))//撤销日期不早于报表日期
                .and(new QFilter("closecarddate", QCP.large_equals, dateParam));//闭卡日期不早于报表日期
        return qFilternew;
    }

    @Override
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {
        Map<Long, List<DynamicObject>> dyMap = new HashMap<>(16);
        // Loads the arrival records of all selected letters in one query and groups them by letter
        // id, so each row's arrivals are found without further queries.
        DynamicObjectCollection entries = QueryServiceHelper.query("lc_arrival", "lettercredit.id,billstatus,arrivalstatus,arrivaldate,arrivalamount", new QFilter[]{new QFilter("lettercredit.id", QCP.in, needSelectIds)});
        dyMap.putAll(entries.stream().collect(Collectors.groupingBy(dy -> dy.getLong("lettercredit.id"))));
        for (DynamicObject dynamicObject : dataCollection) {
            //计算未付金额
            if (needSelectIds.contains(dynamicObject.getLong("id"))) {
                // Selected letters start with remainingamount equal to amount; letters with no
                // arrival records keep that unrounded value.
                dynamicObject.set("remainingamount", dynamicObject.getBigDecimal("amount"));
            }
            if (dyMap.containsKey(dynamicObject.getLong("id"))) {
                List<DynamicObject> entryList = dyMap.get(dynamicObject.getLong("id"));
                BigDecimal balance = BigDecimal.ZERO;
                // Sums only the qualifying arrivals; a null arrivalamount is skipped rather than
                // counted.
                for (DynamicObject dy : entryList) {
                    //只累计已审核、已付款且到单日期不晚于报表日期的到单金额
                    if (!"C".equals(dy.getString("billstatus"))
                            || !"arrival_pay".equals(dy.getString("arrivalstatus"))
                            || endDate.before(dy.getDate("arrivaldate"))) {
                        continue;
                    }
                    if (dy.getBigDecimal("arrivalamount") == null) {
                        continue;
                    }
                    balance = balance.add(dy.getBigDecimal("arrivalamount"));
                }
                // The remaining amount is amount minus the paid arrivals, rounded half-up. For
                // example, an amount of 10000 with a paid arrival of 3000 dated before endDate and
                // another of 2000 dated after it gives 7000.00.
                dynamicObject.set("remainingamount", dynamicObject.getBigDecimal("amount").subtract(balance).setScale(2, RoundingMode.HALF_UP));
            }
        }
    }
}
