/*
 * Exports in-force guarantee contracts as of one date through the inherited query and
 * RptExportCsvHelper.export. setNewValue computes each contract's remaining balance. It starts
 * from the contract amount and subtracts the debt balances of approved guarantee-usage records
 * that were in effect on the end date, leaving out usages that come from credit limits.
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
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

/**
 * 对外担保合同管理
 */
public class GuaranteeContractRptHelper extends ReportBaseHelper implements IReportBaseHelper {
    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        DynamicObjectCollection collection = super.queryDataCollection(dateParam, "psa_reptpl_security",
                "psa_reptpl_security_EXPT_S", "QueryGuaranteeContractBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.GUARANTEE.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_reptpl_security",
                "psa_reptpl_security_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        return null;
    }

    @Override
    public QFilter getQueryQFilter(Date dateParam) {

        // A contract is in force when begindate <= date <= enddate, with both ends inclusive.
        QFilter qFilternew = new QFilter("billstatus", "=", "C").and(new QFilter("begindate", "<=", dateParam)).and(new QFilter("enddate", ">=", dateParam));
        return qFilternew;
    }

    @Override
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {

        Map<Long, List<DynamicObject>> dyMap = new HashMap<>(16);
        QFilter[] qFilters = new QFilter[]{
                new QFilter("gcontract.id", "in", needSelectIds),
                new QFilter("gsrcbilltype", "!=", "cfm_creditlimit"),
                new QFilter("billstatus", "=", "C")
        };
        DynamicObjectCollection entries = QueryServiceHelper.query("gm_guaranteeuse", "gcontract.id ,gdebtbalance,gdebtstartdate,gdebtenddate", qFilters);

        // Usage rows are grouped by contract id, so each contract's usages can be summed below.
        dyMap.putAll(entries.stream().collect(Collectors.groupingBy(dy -> dy.getLong("gcontract.id"))));

        for (DynamicObject dynamicObject : dataCollection) {

            if (needSelectIds.contains(dynamicObject.getLong("id"))) {
                // Selected contracts start with a balance equal to the full amount. This is
                // overwritten below when the contract has usages.
                dynamicObject.set("balance", (dynamicObject.getBigDecimal("amount")) );

            }
            // Any contract with usage rows is recomputed, whether or not its id is in
            // needSelectIds.
            if (dyMap.containsKey(dynamicObject.getLong("id"))) {

                List<DynamicObject> entryList = dyMap.get(dynamicObject.getLong("id"));
                BigDecimal balance = BigDecimal.ZERO;
                for (DynamicObject dy : entryList) {

                    // A usage counts if it starts on or before endDate and either has no end date
                    // or ends on or after endDate. Its balance must also be non-null.
                    if (dy.getDate("gdebtstartdate") != null && !dy.getDate("gdebtstartdate").after(endDate)
                            && (dy.getDate("gdebtenddate") == null || !dy.getDate("gdebtenddate").before(endDate)) && dy.getBigDecimal("gdebtbalance") != null) {
                        balance = balance.add(dy.getBigDecimal("gdebtbalance"));
                    }

                }

                // Example: amount 1000000 with in-force usages of 300000 and 200000 gives
                // 500000.00, rounded half-up to two decimals.
                dynamicObject.set("balance", (dynamicObject.getBigDecimal("amount").subtract(balance)).setScale(2,RoundingMode.HALF_UP));
            }
        }

    }

}
