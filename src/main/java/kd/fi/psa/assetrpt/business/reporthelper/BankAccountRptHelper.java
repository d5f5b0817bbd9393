/*
 * Builds the bank-account export: it queries report rows for a date, fills their computed balance,
 * status and direct-link columns, and hands them to RptExportCsvHelper as a CSV export.
 * getQueryQFilter selects the report rows. setNewValue enriches the rows in batches of 1000. For
 * each batch it links each report row to its source account by a "sourcebillid_currency" key. It
 * then pulls the statement balance, the account master data and the opening org's exchange-rate
 * table through the private query helpers. It writes the results back onto each DynamicObject in
 * place.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.common.enums.DirectTypeEnum;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 银行账户导出
 */
public class BankAccountRptHelper extends ReportBaseHelper implements IReportBaseHelper {

    private static final Log LOGGER = LogFactory.getLog(BankAccountRptHelper.class);
    /**
     * Joins source bill ID and currency ID into the key shared by getAccountBalance and
     * setNewValue, e.g. 1001 and 7 give "1001_7".
     */
    private static final String SPIT_PROP_MARK = "_";
    private static final String SPIT_PROP_QUERY = ",";
    /**
     * Open-ended end date written to accountenddt for every account that is not treated as closed.
     */
    private static final Date maxDate = DateUtils.stringToDate("9999-12-31","yyyy-MM-dd");
    /**
     * A null date is passed to the query as is, but the export parameter "enddate" becomes an
     * empty string instead of a formatted date.
     */
    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        DynamicObjectCollection collection = super.queryDataCollection(dateParam,"psa_bankaccountbill","psa_bankaccountbill_EXPT_S","QueryBankAccountDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate",dateParam == null?"":DateUtils.formatString(dateParam,"yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.BANKACCOUNT.getValue());
        return RptExportCsvHelper.export(collection,"psa_bankaccountbill","psa_bankaccountbill_EXPT_S",params,isTask);
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        return null;
    }


    @Override
    public QFilter getQueryQFilter(Date dateParam) {
        //机构类型 finorgtype 取值为0或者3
        Date endDate = DateUtils.getNextDay(dateParam,1);
        // The strict less-than against the value from getNextDay(dateParam, 1) is what lets
        // accounts whose start date falls on the report day itself pass the filter.
        QFilter dateFilter = new QFilter("accountstartdt","<",endDate);
        // Only report rows whose finorgtype is "0" or "3" pass; the two conditions are ANDed.
        List<String> filterFinorgTypes = Arrays.asList("0","3");
        QFilter inOrgType = new QFilter("finorgtype","in",filterFinorgTypes);
        QFilter filter = dateFilter.and(inOrgType);
        return filter;
    }


    @Override
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {
        // Only rows whose id is in needSelectIds are enriched; all other rows in dataCollection
        // are left untouched.
        List<DynamicObject> handleList = dataCollection.stream().filter(data -> needSelectIds.contains(data.getLong("id"))).collect(Collectors.toList());
        // Batches of 1000 keep each "in" filter below that many IDs; the copy into an ArrayList
        // gives Lists.partition a stable list to take views of.
        List<List<DynamicObject>> partition = Lists.partition(new ArrayList<>(handleList), 1000);
        for (List<DynamicObject> dynamicObjects : partition) {
            List<Long> ids = dynamicObjects.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
            // 1. 根据 报告id, 条件查询源单信息
            List<String> props = Arrays.asList("id", "currency", "sourcebillid");
            DynamicObjectCollection entries = QueryServiceHelper.query("psa_bankaccountbill", String.join(SPIT_PROP_QUERY, props), new QFilter[]{new QFilter("id", "in", ids)});
            // 1.1  报告单ID，币种ID
            Map<Long, Long> tarIdcurrencyIdMap = entries.stream().collect(Collectors.toMap(data -> data.getLong("id"), data -> data.getLong("currency"), (o1, o2) -> o2));
            // 1.2  来源单据ID集合
            Set<Long> sourcebillids = entries.stream().map(data -> data.getLong("sourcebillid")).collect(Collectors.toSet());
            // 1.3  报告单ID : 来源单据ID_币种ID
            Map<Long, String> tarIdMarkMap = entries.stream().filter(dy -> dy.getLong("sourcebillid") != 0 && dy.getLong("currency") != 0)
                    .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getLong("sourcebillid") + SPIT_PROP_MARK + dy.getLong("currency"), (o1, o2) -> o2));
            // 2.1 来源单据ID_币种ID:<截至日期, 余额>
            Map<String,Pair<Date,BigDecimal>> balanceBillMap = getAccountBalance(sourcebillids, tarIdcurrencyIdMap.values(), endDate);
            // 2.2 来源单据ID: 来源单据
            Map<Long, DynamicObject> accountBillMap = getAccountIdMap(sourcebillids);
            Set<Long> openIdSet = accountBillMap.values().stream().map(data -> data.getLong("openorg.id")).collect(Collectors.toSet());
            //  开户组织ID : 汇率表ID
            Map<Long, Long> orgIdTableIdMap = getOpenIdExchangeTableIdMap(openIdSet);
            // The inner loop walks the whole handleList, but the maps only hold the current
            // batch's IDs. Rows from other batches therefore find no mark here and are skipped at
            // the continue below, and they are filled in their own batch's pass.
            for (DynamicObject dynamicObject : handleList) {
                // 银行对账单报告_银行账户取数逻辑:
                long tarbillid = dynamicObject.getLong("id");
                // 币种ID
                Long currencyId = tarIdcurrencyIdMap.get(tarbillid);
                // 获取 来源单据ID_币种ID
                String mark = tarIdMarkMap.get(tarbillid);
                // Rows whose source bill or currency is 0 never get a mark. They are skipped, so
                // none of their computed columns are written.
                if (StringUtils.isEmpty(mark)) {
                    continue;
                }
                // 来源单据ID_币种ID : <截至日期, 余额>
                Pair<Date,BigDecimal> balancePair = balanceBillMap.get(mark);
                // 来源单据ID
                String sourceBillIdStr = mark.split(SPIT_PROP_MARK)[0];
                // The source account ID is recovered from the first half of the key; for "1001_7"
                // that is 1001.
                long sourceBillId = Long.parseLong(sourceBillIdStr);
                DynamicObject accountRow = accountBillMap.get(sourceBillId);

                // a、字段“银行余额” balancereceivable
                BigDecimal balancereceivable = BigDecimal.ZERO;
                // b、字段“银行余额日期” bankbalancedate
                Date bankbalancedate = null;
                // c、字段“本位币余额” standardcurrencybalance
                BigDecimal standardcurrencybalance = BigDecimal.ZERO;
                // With no matching balance row, the defaults stay in force: both amounts are zero
                // and the balance date is null. The date may still be replaced by the
                // account-status logic below.
                if (balancePair != null) {
                    BigDecimal amount = balancePair.getRight();
                    if (amount != null) {
                        // 币种ID为1时，本位币余额即为余额
                        if (currencyId.equals(1L)) {
                            // Currency 1 is treated as the base currency, so the amount is only
                            // rounded; for example, 10.005 becomes 10.01 under HALF_UP.
                            standardcurrencybalance = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
                        } else {
                            long openOrgId = accountRow.getLong("openorg.id");
                            // The rate is looked up only if the opening org has an accounting
                            // system with a rate table; otherwise the row is flagged instead.
                            if (orgIdTableIdMap.containsKey(openOrgId)) {
                                Long exchangeTableID = orgIdTableIdMap.get(openOrgId);
                                // 否则，按开户组织对应的汇率表取汇率，报告日期作为查找日期，对应币种为余额的币种。
                                BigDecimal exchangeRate = ReportBaseHelper.getExchangeRateFromCache(currencyId, 1L, exchangeTableID, endDate);
                                // A missing or zero rate leaves the standard balance at 0. For
                                // example, 250.555 at a rate of 0.5 gives 125.2775, which rounds
                                // to 125.28.
                                if (exchangeRate != null && exchangeRate.compareTo(BigDecimal.ZERO) != 0) {
                                    // “本位币余额”=余额*汇率,四舍五入，保留两位数
                                    standardcurrencybalance = amount.multiply(exchangeRate).setScale(2, BigDecimal.ROUND_HALF_UP);
                                }
                            } else {
                                // 查不到汇率体系视为异常数据，errormsg标记B
                                if (dynamicObject.getDynamicObjectType().getProperties().containsKey("errormsg")) {
                                    // The flag is set only when the row's entity type actually
                                    // declares an errormsg property, so other row types do not
                                    // fail on set.
                                    dynamicObject.set("errormsg", "B");
                                }
                            }
                        }
                        // The foreign balance and its date are written even when the conversion
                        // was skipped, so a row can carry a balance with a zero standard balance.
                        balancereceivable = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
                        bankbalancedate = balancePair.getLeft();
                    }
                }
                dynamicObject.set("balancereceivable", balancereceivable);
                dynamicObject.set("bankbalancedate", bankbalancedate);
                dynamicObject.set("standardcurrencybalance", standardcurrencybalance);
                // 银行账户取数逻辑
                if (accountRow != null) {
                    // 1. 账户状态 accountsta
                    // acctstatus =closed状态：
                    // 若closedate=null或closedate<endDate:accountsta=T01 ；bankbalancedate=closedate
                    Date closedate = accountRow.getDate("closedate");
                    String acctstatus = accountRow.getString("acctstatus");
                    //其余：accountsta=T00 ；accountenddt=9999-12-31
                    if ("closed".equals(acctstatus) && (closedate == null || closedate.before(endDate) )) {
                        // A closed account counts as closed for the report only if its close date
                        // is unknown or falls before endDate. A close date on or after endDate
                        // sends it to the open branch.
                        dynamicObject.set("accountsta", DirectTypeEnum.T01.getCode());
                        if (closedate != null){
                            // A known close date replaces the statement balance date written
                            // above, normalised by DateUtils.getDataFormat.
                            dynamicObject.set("bankbalancedate",DateUtils.getDataFormat(closedate,false));
                        }
                    } else {
                        dynamicObject.set("accountsta",DirectTypeEnum.T00.getCode());
                        // accountenddt is written only on this branch; closed accounts keep
                        // whatever value the row already had.
                        dynamicObject.set("accountenddt",maxDate);
                        // The balance date falls back to the report date only when no statement
                        // balance was found; otherwise the statement's bizdate stays.
                        if(balancePair ==null){
                            //若银行对账单上的取不到余额，余额日期=报告日期，其余情况对应银行对账单上的余额日期
                            dynamicObject.set("bankbalancedate",DateUtils.getDataFormat(endDate,false));
                        }
                    }
                    // 2. 直联类型
                    // 若开通直联：issetbankinterface=true 银行开户日期entry.e_actualopendate不为null
                    // 且银行开户日期entry.e_actualopendate小于报告截止日期 endDate
                    // 直联类型directtype= T01 ；直联时间directtime= entry.e_actualopendate
                    Date opendate = accountRow.getDate("entry.e_actualopendate");
                    // All three conditions are needed: direct link enabled, an actual open date
                    // present, and that date strictly before endDate. The date is the earliest one
                    // merged in getAccountIdMap.
                    if(accountRow.getBoolean("issetbankinterface") && opendate !=null && opendate.before(endDate)){
                            dynamicObject.set("directtype", DirectTypeEnum.T01.getCode());
                            dynamicObject.set("directtime", opendate);
                    }else {
                        // directtime is not written on this branch, so it keeps its existing
                        // value.
                        dynamicObject.set("directtype", DirectTypeEnum.T00.getCode());
                    }
                }
            }
        }
    }



    /**
     * 获取银行账户余额
     */
    private Map<String,Pair<Date,BigDecimal>> getAccountBalance(Set<Long> accountIds, Collection<Long> currencyIds, Date endDate) {
        long startTime = new Date().getTime();
        Set<Long> currencyIdSet = new HashSet<>(currencyIds);
        // Keeps balance records valid at endDate: recorded on or before it and with an enddate
        // after it.
        QFilter balanceFilter = new QFilter("accountbank.id", "in", accountIds)
                .and(new QFilter("currency.id", "in", currencyIdSet))
                .and(new QFilter("bizdate", "<=", endDate))
                .and(new QFilter("enddate", ">", endDate));
        List<String> props = Arrays.asList("accountbank.id", "currency.id", "amount", "bizdate");
        DataSet dataSet = QueryServiceHelper.queryDataSet("bei_bankbalance", "bei_bankbalance", String.join(SPIT_PROP_QUERY, props), balanceFilter.toArray(), null);
        // Amount is part of the grouping key, so one account and currency pair can yield several
        // rows, one per distinct amount. The map below keeps the row with the latest bizdate for
        // that key.
        DataSet dataSet2 = dataSet.groupBy(new String[]{"accountbank.id", "currency.id", "amount"}).max("bizdate").finish();
        // <截至日期, 余额>
        Map<String,Pair<Date,BigDecimal>> balanceBillMap = new HashMap<>();
        for (Row row : dataSet2) {
            Long accountId = row.getLong("accountbank.id");
            Long currencyId = row.getLong("currency.id");
            BigDecimal amount = row.getBigDecimal("amount");
            Date bizdate = row.getDate("bizdate");
            // The date is normalised with getDataFormat(…, false) before storage, in the same way
            // as the close and report dates used as balance dates.
            Date longDate = DateUtils.getDataFormat(bizdate,false);
            String key = accountId + SPIT_PROP_MARK + currencyId;
            Pair<Date,BigDecimal>  dateBigDecimalPair = Pair.of(longDate,amount);
            balanceBillMap.merge(key, dateBigDecimalPair, (older, newer) -> newer.getLeft().before(older.getLeft()) ? older : newer);
        }
        dataSet2.close();
        dataSet.close();
        long endTime = new Date().getTime();
        // Elapsed milliseconds are turned into seconds with two decimals, e.g. 1534 ms becomes
        // 1.53.
        BigDecimal time = new BigDecimal(endTime - startTime).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
        LOGGER.info("银行账户-- 处理动态计算列其中：balancereceivable，amount，耗时：{}s", time);
        return balanceBillMap;
    }

    /**
     * 查询银行账户信息，同一账户取最早的银行开户日期
     */
    public Map<Long, DynamicObject> getAccountIdMap(Set<Long> accountIds) {
        long startTime = new Date().getTime();
        QFilter accountFilter = new QFilter("id", "in", accountIds);
        List<String> props = Arrays.asList("id", "openorg.id", "acctstatus", "closedate", "issetbankinterface", "entry.e_actualopendate");
        // Selecting the entry field yields one row per account entry, so an account ID can appear
        // several times.
        DynamicObjectCollection accountCollection = QueryServiceHelper.query("am_accountbank", "am_accountbank", String.join(SPIT_PROP_QUERY, props), accountFilter.toArray(), null);
        Map<Long, DynamicObject> rowMap = new HashMap<>(accountIds.size());
        for (DynamicObject curDynamicBank : accountCollection) {
            Long id = curDynamicBank.getLong("id");
            DynamicObject dynamicBank = rowMap.get(id);
            // The first row seen for an account becomes the kept object; later rows only feed
            // their open date into it.
            if (dynamicBank == null) {
                rowMap.put(id, curDynamicBank);
                continue;
            }
            Date curActualopendate = curDynamicBank.getDate("entry.e_actualopendate");
            Date actualopendate = dynamicBank.getDate("entry.e_actualopendate");
            // A null open date is replaced by any non-null one; after that, only an earlier date
            // replaces it. This leaves the earliest non-null date across all entries.
            if(actualopendate == null && curActualopendate !=null){
                dynamicBank.set("entry.e_actualopendate", curActualopendate);
            }
            if (actualopendate != null && curActualopendate != null && curActualopendate.before(actualopendate)) {
                dynamicBank.set("entry.e_actualopendate", curActualopendate);
            }
        }
        long endTime = new Date().getTime();
        BigDecimal time = new BigDecimal(endTime - startTime).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
        LOGGER.info("银行账户-- 处理动态计算列其中：accountsta，accountenddt，directtype，directtime，耗时：{}s", time);
        return rowMap;
    }

    /**
     * 查询主体账户 根据开户组织 查询汇率体系
     */
    private Map<Long, Long> getOpenIdExchangeTableIdMap(Set<Long> openIdSet) {
        // Maps each opening org to its accounting system's exchange-rate table.
        QFilter qFilter = new QFilter("baseacctorg.id", "in", openIdSet);
        List<String> props = Arrays.asList("baseacctorg.id", "exratetable.id");
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("bd_accountingsys_base", String.join(SPIT_PROP_QUERY, props), new QFilter[]{qFilter});
        // If an org has several accounting-system rows, the last one returned wins.
        return dynamicObjectCollection.stream().collect(Collectors.toMap(data -> data.getLong("baseacctorg.id"), data ->
                data.getLong("exratetable.id"), (o1, o2) -> o2));
    }

}
