/*
 * Builds the bank-loan position report as of one date: it filters audited loan contracts still
 * open on that date, then adds an outstanding balance, a base-currency balance and an effective
 * interest rate to each selected row before the rows go to CSV. setNewValue runs the steps in a
 * fixed order. It collects selected contract ids in batches of up to 999, and for each batch
 * fetches missing org and reference-rate fields and nets drawdowns against repayments. It then
 * looks up reference-rate prices once and calls fillAmount, which reads all of those maps. The
 * static query methods fill maps passed in by the caller, so no state is kept in fields.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.validate.BillStatus;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class BankLoanRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        // Loads the rows for the date through the base class from psa_banklending and its export
        // template; a null date is passed to the export as an empty string.
        DynamicObjectCollection collection = super.queryDataCollection(dateParam, "psa_banklending", "psa_banklending_EXPT_S", "QueryBankLoanDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.BANKLOAN.getValue());
        String url = RptExportCsvHelper.export(collection, "psa_banklending", "psa_banklending_EXPT_S", params, isTask);
        return url;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        // Range-based export is not offered for this report and always returns null, so callers
        // must use the single-date overload.
        return null;
    }

    @Override
    public QFilter getQueryQFilter(Date dateParam) {

        // Only audited contracts (status C) qualify; the type, date and contract-status conditions
        // below are all ANDed onto this at the end.
        QFilter billstatusFilter = new QFilter("billstatus", QCP.equals, BillStatus.C.name());
        // 起始日<=参数日期
        QFilter bizdateFilter = new QFilter("minbizdate", QCP.less_equals, dateParam);
        // 未结清的合同，或在参数日期及之后才结清的合同
        QFilter bizNotClose = new QFilter("contractstatus", QCP.in, Arrays.asList("A", "B", "C", "E"));
        QFilter bizCloseout = new QFilter("contractstatus", QCP.equals, "D").and(new QFilter("closeoffdate", QCP.large_equals, dateParam));
        QFilter bizFilter = bizNotClose.or(bizCloseout);
        QFilter confirmFilter = new QFilter("confirmstatus", QCP.equals, "yetconfirm");

        QFilter banktypeFilter = new QFilter("srcloantype", QCP.in, Arrays.asList("loan", "sl"));

        //委托类贷款需要已确认
        QFilter enttypeFilter = new QFilter("srcloantype", QCP.in, Arrays.asList("entrust", "ec"));

        // Loan types loan and sl pass with no confirmation check, entrust and ec pass only when
        // confirmed, and every other loan type is excluded.
        QFilter confirmStatusFilter = banktypeFilter.or(enttypeFilter.and(confirmFilter));

        return billstatusFilter.and(confirmStatusFilter).and(bizdateFilter).and(bizFilter);
    }

    @Override
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {


        // ids holds one batch of selected contract ids, capped at 999 so each IN filter built from
        // it stays within that size; id2Org and id2referencerate keep growing across batches.
        Set<Long> ids = new HashSet<>(dataCollection.size() > 999 ? 999 : dataCollection.size());
        Map<Long, Long> id2Org = new HashMap<>(dataCollection.size());

        //查询出来但是不需要的
        Set<Long> notQueryIds = new HashSet<>(16);

        Map<Long, BigDecimal> id2Amount = new HashMap<>(16);
        Map<Long, BigDecimal> rateId2rate = new HashMap<>(16);
        Map<Long, Long> id2referencerate = new HashMap<>(16);

        //数据中缺少组织或利率相关属性时需另行查询
        boolean first = true;
        boolean needQueryOrgAndSource = false;
        for (DynamicObject dyn : dataCollection) {
            if (first) {
                // The property check looks at the first row only, so every row in the list is
                // expected to share one entity type; if org, interestratetype or referencerate is
                // absent, those values are read from psa_banklending instead.
                if (dyn.getDataEntityType().getProperties().get("org") == null
                        || dyn.getDataEntityType().getProperties().get("interestratetype") == null
                        || dyn.getDataEntityType().getProperties().get("referencerate") == null) {
                    needQueryOrgAndSource = true;
                }
                first = false;
            }
            Long id = dyn.getLong("id");
            // Rows outside needSelectIds go into notQueryIds so fillAmount leaves them untouched;
            // only selected ids take part in the lookups.
            if (needSelectIds.contains(id)) {
                ids.add(id);
                if (!needQueryOrgAndSource) {
                    id2Org.put(dyn.getLong("id"), dyn.getLong("org_id"));
                    // A reference rate is tracked only for floating-rate contracts; all other rows
                    // keep their stored interestrate.
                    if ("float".equals(dyn.getString("interestratetype"))) {
                        id2referencerate.put(dyn.getLong("id"), dyn.getLong("referencerate"));
                    }
                }
            } else {
                notQueryIds.add(id);
            }
            // A full batch is flushed here; the per-batch queries must run before ids is cleared,
            // or those contracts would get no org, rate or balance.
            if (ids.size() >= 999) {
                if (needQueryOrgAndSource) {
                    queryNotExportProperty(ids, id2Org, id2referencerate);
                }
                queryRepaymentBill(id2Amount, ids, endDate);
                ids.clear();
            }
        }
        // The last, partly filled batch is flushed here; with no selected rows nothing is queried,
        // and fillAmount still runs over the list.
        if (ids.size() > 0) {
            if (needQueryOrgAndSource) {
                queryNotExportProperty(ids, id2Org, id2referencerate);
            }
            queryRepaymentBill(id2Amount, ids, endDate);
        }

        // Reference-rate prices are fetched once for all distinct rate ids gathered across
        // batches, since several contracts can share one rate.
        if (id2referencerate.size() > 0) {
            queryRate(new HashSet<>(id2referencerate.values()), endDate, rateId2rate);
        }
        fillAmount(id2Org, dataCollection, notQueryIds,
                id2Amount, endDate, rateId2rate, id2referencerate);

    }

    /**
     * Reads org, interest-rate type and reference rate for one batch of ids from psa_banklending
     * and fills the same maps that the row-based path fills, with the same floating-rate rule.
     */
    public static void queryNotExportProperty(Set<Long> ids, Map<Long, Long> id2Org,
                                              Map<Long, Long> id2referencerate) {
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.BankLendingListPlugin", "psa_banklending",
                "id,org,interestratetype,referencerate", new QFilter[]{new QFilter("id", QCP.in, ids)}, "")) {
            for (Row row : dataSet) {
                id2Org.put(row.getLong("id"), row.getLong("org"));
                if ("float".equals(row.getString("interestratetype"))) {
                    id2referencerate.put(row.getLong("id"), row.getLong("referencerate"));
                }
            }
        }
    }

    /**
     * Nets loan activity per contract up to bizDate: audited, confirmed drawdowns from
     * cfm_loanbill are added, and audited, confirmed repayments from cfm_repaymentbill are
     * subtracted. For example, draws of 1000 and 500 and one repayment of 300 leave 1200. A
     * repayment with no drawdown yet in the map starts from its negated amount, and a contract
     * with neither kind of bill gets no entry.
     */
    public static void queryRepaymentBill(Map<Long, BigDecimal> id2Amount, Set<Long> ids, Date bizDate) {
        QFilter statusFilter = new QFilter("billstatus", QCP.equals, BillStatus.C.name());
        QFilter confirmFilter = new QFilter("confirmstatus", QCP.equals, "yetconfirm");
        QFilter startFilter = new QFilter("bizdate", QCP.less_equals, bizDate);
        QFilter contractIdFilter = new QFilter("loancontractbill", QCP.in, ids);


        try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.BankLendingListPlugin", "cfm_loanbill",
                "loancontractbill,drawamount", new QFilter[]{contractIdFilter, statusFilter,
                        confirmFilter, startFilter}, "loancontractbill")) {
            for (Row row : ds) {
                id2Amount.compute(row.getLong("loancontractbill"), (k, v) -> v == null ? row.getBigDecimal("drawamount") : v.add(row.getBigDecimal("drawamount")));

            }
        }


        // The repayment query reuses the same four filter objects, so it covers the same
        // contracts, status, confirmation and date limit as the drawdowns.
        try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.BankLendingListPlugin", "cfm_repaymentbill",
                "loancontractbill,loans.e_repayamount", new QFilter[]{contractIdFilter, statusFilter,
                        confirmFilter, startFilter}, "loancontractbill")) {
            for (Row row : ds) {
                id2Amount.compute(row.getLong("loancontractbill"), (k, v) -> v == null ? row.getBigDecimal("loans.e_repayamount").negate() : v.subtract(row.getBigDecimal("loans.e_repayamount")));

            }
        }


    }

    /**
     * Maps each reference rate id to its end price as of bizDate; an empty id set skips the query
     * and leaves the map unchanged.
     */
    public static void queryRate(Set<Long> queryReferencerate, Date bizDate, Map<Long, BigDecimal> rateId2rate) {

        if (queryReferencerate.size() > 0) {
            // 按日期倒序，每个参考利率只取不晚于业务日期的最新一条
            try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.BankLendingListPlugin", "md_datarate",
                    "referrate,endprice,bizdate", new QFilter[]{new QFilter("referrate", QCP.in, queryReferencerate), new QFilter("enable", QCP.equals, "1"), new QFilter("bizdate", QCP.less_equals, bizDate)}, "referrate,bizdate desc")) {

                for (Row row : ds) {
                    // computeIfAbsent keeps the first row per rate, and the descending date sort
                    // makes that the latest one. With a row on day 10 at 3.45 and one on day 1 at
                    // 3.40, and a report date after both, 3.45 is kept. A rate with no enabled row
                    // on or before the date gets no entry.
                    rateId2rate.computeIfAbsent(row.getLong("referrate"), (k -> row.getBigDecimal("endprice")));
                }
            }
        }
    }


    /**
     * Writes the computed fields into each selected row: loanbalance from the netted amount,
     * loanbalancecny through the org's rate table, amount rounded, and interestrate with any
     * floating reference price added. It depends on maps filled by setNewValue's earlier steps,
     * and a missing entry leads to a zero balance or an error flag on the row.
     */
    public static void fillAmount(Map<Long, Long> id2Org, List<DynamicObject> dataCollection, Set<Long> notQueryIds,
                                  Map<Long, BigDecimal> id2Amount, Date endDate,
                                  Map<Long, BigDecimal> rateId2rate, Map<Long, Long> id2referencerate) {

        Set<Long> orgIds = new HashSet<>(id2Org.values());
        Map<Long, Long> org2exratetable = new HashMap<>(id2Org.size());

        // Maps each org to its exchange-rate table from psa_cashmgtinit; orgs with no row there
        // get no entry.
        try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.psa.assetrpt.formplugin.fund.BankLendingListPlugin", "psa_cashmgtinit", "org,exratetable", new QFilter[]{new QFilter("org", QCP.in, orgIds)}, "org")) {

            for (Row row : ds) {
                org2exratetable.put(row.getLong("org"), row.getLong("exratetable"));
            }

        }

        //数据含有校验结果与错误信息属性时才记录错误
        boolean first = true;
        boolean hasErrorProp = false;
        for (DynamicObject dyn : dataCollection) {

            if (first) {
                // Failures are recorded only when the row type has both datacheck and errormsg;
                // like the earlier check, this looks at the first row only.
                if (dyn.getDataEntityType().getProperties().get("datacheck") != null
                        && dyn.getDataEntityType().getProperties().get("errormsg") != null) {
                    hasErrorProp = true;
                }
                first = false;
            }


            if (notQueryIds.contains(dyn.getLong("id"))) {
                continue;
            }

            // A contract with no bills in the netting step has no entry here and gets a zero
            // balance.
            BigDecimal balance = id2Amount.get(dyn.getLong("id"));
            if (balance == null) {
                balance = BigDecimal.ZERO;
            }
            // Balances are rounded half-up to two places, so 1200.005 becomes 1200.01.
            balance = balance.setScale(2, RoundingMode.HALF_UP);
            dyn.set("loanbalance", balance);
            //算出本币
            Long currencyId = 0L;
            if (dyn.containsProperty("currency_id")) {
                currencyId = dyn.getLong("currency_id");
            }
            // The code treats currency id 1 as the base currency and copies the balance unchanged;
            // the same id is the target currency in the rate lookup below. Rows without
            // currency_id get id 0 and go through conversion.
            if (currencyId == 1L) {
                //本位币
                dyn.set("loanbalancecny", balance);
            } else {
                Long exratetable = org2exratetable.get(id2Org.get(dyn.getLong("id")));
                // With no rate table for the contract's org, the row is flagged with code B when
                // it can hold errors, and loanbalancecny is left unset.
                if (exratetable == null || exratetable == 0) {
                    if (hasErrorProp) {
                        dyn.set("datacheck", "notpass");
                        dyn.set("errormsg", "B");//先计到错误信息那
                    }
                } else {
                    //获取汇率
                    BigDecimal exchangeRate = ReportBaseHelper.getExchangeRateFromCache(currencyId, 1L, exratetable, endDate);
                    // A missing or zero rate is flagged with code B and converts as zero, so
                    // loanbalancecny becomes 0.00 rather than staying unset; otherwise 1000.00 at
                    // 7.1234 gives 7123.40.
                    if (exchangeRate == null || exchangeRate.compareTo(BigDecimal.ZERO) == 0) {
                        if (hasErrorProp) {
                            dyn.set("datacheck", "notpass");
                            dyn.set("errormsg", "B");//先计到错误信息那
                        }
                        exchangeRate = BigDecimal.ZERO;
                    }
                    //算出本位币 = 原币 * 汇率
                    dyn.set("loanbalancecny", balance.multiply(exchangeRate).setScale(2, RoundingMode.HALF_UP));
                }
            }

            if (dyn.getBigDecimal("amount") != null) {
                dyn.set("amount",dyn.getBigDecimal("amount").setScale(2, RoundingMode.HALF_UP));
            }

            //利率
            Long rateId = id2referencerate.get(dyn.getLong("id"));
            // Floating-rate rows add the reference price to their stored interestrate, so 0.50
            // plus 3.45 gives 3.95. If no price was found, a row that can hold errors is flagged
            // with code A and its interestrate is set to zero.
            if (rateId != null) {
                BigDecimal rate = rateId2rate.get(rateId);
                if (rate == null) {
                    if (hasErrorProp) {
                        dyn.set("datacheck", "notpass");
                        dyn.set("errormsg", "A");//先计到错误信息那

                        dyn.set("interestrate", BigDecimal.ZERO);
                    }
                    continue;
                }
                dyn.set("interestrate", dyn.getBigDecimal("interestrate").add(rate).setScale(2, RoundingMode.HALF_UP));
            } else {
                // Rows without a tracked reference rate only have interestrate rounded to two
                // places when it is present.
                if (dyn.getBigDecimal("interestrate") != null) {
                    dyn.set("interestrate", dyn.getBigDecimal("interestrate").setScale(2, RoundingMode.HALF_UP));

                }
            }

        }
    }

}
