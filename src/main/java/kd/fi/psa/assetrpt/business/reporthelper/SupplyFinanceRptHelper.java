/*
 * Builds the supply-finance report for one date and exports it as CSV. getQueryQFilter selects
 * confirmed bills that were still open on that date. setNewValue then recomputes each selected
 * bill's outstanding balance from its repayment records. It also converts bills in any currency
 * other than id 1 into currency 1, using the rate table configured for the bill's organisation.
 * queryEntityData, sumAmount and queryExchangeRateTable are per-call lookups for setNewValue, and
 * no state is kept between exports.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.common.enums.CheckDataEnum;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

public class SupplyFinanceRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    /**
     * Queries psa_findebtsbill rows through the base helper's single-date path, using the named
     * export scheme and dataset. It then passes them to RptExportCsvHelper with the end date and
     * report type as parameters, and returns whatever string the export produces.
     */
    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {

        //查询数据
        DynamicObjectCollection collection = super.queryDataCollection(dateParam, "psa_findebtsbill", "psa_findebtsbill_EXPT_S", "QuerySupplyFinanceBillDataSet");

        HashMap<String, String> params = new HashMap<>(2);
        // A null date yields an empty enddate parameter instead of a formatting failure.
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.SUPPLYFINANCE.getValue());

        //导出
        String url = RptExportCsvHelper.export(collection, "psa_findebtsbill", "psa_findebtsbill_EXPT_S",params, isTask);

        return url;
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate,boolean isTask) {
        return null;
    }

    @Override
    public QFilter getQueryQFilter(Date dateParam) {

        // A bill is kept when it has status C, started on or before dateParam, and either its
        // bizstatus is not yetrepay or it reached yetrepay with a repaydate on or after dateParam.
        // A bill repaid on the report date itself is therefore still listed.
        QFilter qFilter = new QFilter("billstatus", "=", "C");
        QFilter startDateFilter = new QFilter("startdate", "<=", dateParam);

        QFilter bussinessStatus = new QFilter("bizstatus", "!=", "yetrepay");
        bussinessStatus.or(new QFilter("bizstatus", "=", "yetrepay").and(new QFilter("repaydate", ">=", dateParam)));

        return qFilter.and(startDateFilter).and(bussinessStatus);
    }

    /**
     * Only rows whose id is in needSelectIds are changed; other rows keep their loaded values.
     * Balance is the bill amount minus repayments dated up to endDate. Foreign-currency amount and
     * balance are both multiplied by the rate.
     */
    @Override
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {

        //查询子单据还款记录
        Map<Long, List<DynamicObject>> map = queryEntityData(needSelectIds, endDate);

        //查询各单据币别对应的汇率表

        Map<Long, Map<Long, Long>> exchangeRateTable = queryExchangeRateTable(dataCollection);


        dataCollection.forEach(v -> {
            long id = v.getLong("id");
            if (!needSelectIds.contains(id)) {
                return;
            }
            // Example: amount 1000 with repayments of 200 and 300 gives 500. With a rate of 7 the
            // row is written as amount 7000 and balance 3500.
            BigDecimal amount = v.getBigDecimal("amount");
            BigDecimal yue = amount.subtract(sumAmount(id, map));

            //查询本位币汇率
            Map<Long, Long> currMap = exchangeRateTable.get(id);
            // A bill missing from the rate map keeps its loaded amount and balance untouched. Each
            // inner map holds a single entry, so reading only the first entry loses nothing.
            if (currMap != null){
                Iterator<Map.Entry<Long, Long>> iterator = currMap.entrySet().iterator();
                if (iterator.hasNext()){
                    Map.Entry<Long, Long>  next = iterator.next();
                    Long currencyId = next.getKey();
                    Long rateTableId = next.getValue();
                    // Currency id 1 skips conversion and only gets its balance written. Every
                    // other currency id is converted to currency 1 at endDate.
                    if(currencyId.longValue()!=1){//外币金额
                        //金额乘汇率
                        boolean rateIsExist = true;
                        if (rateTableId != null){
                            BigDecimal exchangeRate = ReportBaseHelper.getExchangeRateFromCache(currencyId,1L,rateTableId, endDate);
                            //若无支持的币别转换，不抛异常，提示数据校验未通过即可
                            if(exchangeRate.equals(BigDecimal.ZERO)){
                                rateIsExist = false;
                            }else {
                                v.set("amount", amount.multiply(exchangeRate));
                                v.set("balance", yue.multiply(exchangeRate));
                            }
                        }else{
                            rateIsExist = false;
                        }
                        // When there is no rate table or the cached rate is zero, the row is
                        // flagged as failing the data check and both figures are set to zero. This
                        // keeps unconverted foreign amounts from being exported beside converted
                        // ones.
                        if (!rateIsExist){
                            if (v.containsProperty("datacheck")){
                                v.set("datacheck", CheckDataEnum.NOT_PASS.getCode());
                            }
                            if (v.containsProperty("errormsg")){
                                v.set("errormsg", "B");
                            }
                            v.set("amount", BigDecimal.ZERO);
                            v.set("balance", BigDecimal.ZERO);
                        }
                    }else{//本位币金额
                        v.set("balance", yue);
                    }
                }
            }

        });
    }

    /**
     * Loads scf_finrepaybill rows linked to the given bills through findebtsbillf7, with status C
     * and a business date on or before endDate. Rows without a bizdate are dropped, and the rest
     * are grouped by bill id. A bill with no repayments is absent from the map.
     */
    private Map<Long, List<DynamicObject>> queryEntityData(Set<Long> ids, Date endDate) {
        QFilter qFilter = new QFilter("findebtsbillf7", "in", ids);
        QFilter statusFilter = new QFilter("billstatus", "=", "C");
        QFilter dateFilter = new QFilter("bizdate", "<=", endDate);
        Map<Long, List<DynamicObject>> map = QueryServiceHelper.query("scf_finrepaybill",
                        "findebtsbillf7,amount,bizdate", new QFilter[]{qFilter, statusFilter, dateFilter})
                .stream().filter(v -> v.get("bizdate") != null)
                .collect(Collectors.groupingBy(p -> p.getLong("findebtsbillf7")));
        return map;
    }

    /**
     * Returns zero for a null or 0 id, or for a bill with no repayment rows. Otherwise it adds up
     * their amounts.
     */
    private BigDecimal sumAmount(Long id, Map<Long, List<DynamicObject>> map) {
        if (id == null || id == 0L) {
            return BigDecimal.ZERO;
        }
        List<DynamicObject> dys = map.get(id);
        if (dys == null || dys.isEmpty()) {
            return BigDecimal.ZERO;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject dy : dys) {
            total = total.add(dy.getBigDecimal("amount"));
        }
        return total;
    }

    /**
     * Maps each bill id to a one-entry map of its currency id to a rate table id. Only
     * organisations owning a bill in a currency other than 1 are looked up in psa_cashmgtinit, so
     * no query runs when every bill is in currency 1.
     */
    private Map<Long, Map<Long,Long>> queryExchangeRateTable(List<DynamicObject> dataCollection){
        Map<Long, Map<Long,Long>> result = new HashMap<>();
        //id list
        List<Long> idList = dataCollection.stream().map(p -> p.getLong("id")).collect(Collectors.toList());
        //查询单据信息
        QFilter qFilter = new QFilter("id", "in", idList);
        DynamicObjectCollection orgCollection = QueryServiceHelper.query("psa_findebtsbill", "id, org_id, currency_id"
                , new QFilter[]{qFilter});
        //组织 list
        List<Long> orgIdList = orgCollection.stream().filter(p -> p.get("org_id")!=null && p.get("currency_id") != null && p.getLong("currency_id") != 1L).map(p -> p.getLong("org_id")).distinct().collect(Collectors.toList());
        Map<Long, Long> tableMap = new HashMap<>(8);
        if (orgIdList.size()>0){
            QFilter orgQFilter = new QFilter("org.id", "in", orgIdList);
            DynamicObjectCollection exratetableCollection = QueryServiceHelper.query("psa_cashmgtinit", "org.id, exratetable.id",
                    new QFilter[]{orgQFilter});
            //遍历 汇率表，每个组织保留一个
            for(DynamicObject obj :exratetableCollection){
                // putIfAbsent keeps the first configuration row returned for each organisation and
                // ignores any later ones.
                tableMap.putIfAbsent(obj.getLong("org.id"), obj.getLong("exratetable.id"));
            }
        }
        //遍历转换成返回格式 单据id->币别,汇率表id
        for (DynamicObject org : orgCollection){
            Map<Long, Long> map = new HashMap<>(1);
            if (org.getLong("currency_id") != 1L){
                // An organisation with no psa_cashmgtinit row yields a null table id, which
                // setNewValue treats as a missing rate.
                map.put(org.getLong("currency_id"), tableMap.get(org.getLong("org_id")));
            }else{
                // Currency 1 gets a placeholder table id of 0, which setNewValue never reads
                // because that branch skips conversion.
                map.put(1L, 0L);
            }
            result.put(org.getLong("id"), map);
        }
        return result;
    }
}
