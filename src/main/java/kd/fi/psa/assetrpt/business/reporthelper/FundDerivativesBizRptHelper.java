/*
 * Builds the monthly derivatives-trading export by merging bill rows that share a hash into one
 * line per hash. getMergeDataCollection queries the rows sorted by orgname and groups them by
 * hash. handleCollection converts each group's amounts to currency 1, sums a total and a
 * year-to-date figure into the group's first row, and copies that row through buildDynamicObject.
 * buildDynamicObject renders the sums as strings with the unit label from getPrompt. Finally
 * registerSimpleProperty adds the date and company fields to the merged collection's type.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.business.entityhelper.EntityFactory;
import kd.fi.psa.assetrpt.business.entityhelper.SubmitOrgSettingEntity;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

/**
 * 资金衍生品交易统计月报导出数据
 */
public class FundDerivativesBizRptHelper extends ReportBaseHelper implements IReportBaseHelper {
    @Override
    public String executeReportExport(Date dateParam, boolean isTask) {
        DynamicObjectCollection fundDerivativesBizCollection = super.queryMergeDataCollection(dateParam, "psa_funderivative",
                "psa_funderivative_EXPT_S", "QueryFunDerivativeBizBillDataSet");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("enddate", dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd"));
        params.put("reporttype", ReportTypeEnum.FINADERIBUSINESS.getValue());
        return RptExportCsvHelper.export(fundDerivativesBizCollection, "psa_funderivative",
                "psa_funderivative_EXPT_S", params, isTask);
    }

    @Override
    public String executeReportExport(Date startDate, Date endDate, boolean isTask) {
        // The range variant is not supported and returns an empty string.
        return "";
    }

    @Override
    public QFilter getQueryQFilter (Date dateParam) {
        QFilter qFilterA =new QFilter("billstatus", "=", "D");
        // Bills with status D are always included. Status E bills are included only when
        // adjustsettledate is on or after the value DateUtils.getDataFormat derives from the as-of
        // date.
        QFilter qFilterB =new QFilter("billstatus", "=", "E").and(new QFilter("adjustsettledate", ">=", DateUtils.getDataFormat(dateParam, true)));
        return qFilterA.or(qFilterB);
    }

    @Override
    public DynamicObjectCollection getMergeDataCollection(String algoKey, String entityName, QFilter qFilter, Date dateParam) {
        String selectFields = "datacheck,errormsg,orgcode,orgname,tradetype,tradingvarieties,billtype,netholdings,eoprisk, ytdcommodityderivatives,ytdcurrencyderivatives,ytdtradingvolume,amount,hash,isrecalculate,isomorphism,org,org.id as orgid,org.number,currency,currency.number,bizdate,billno";
        DynamicObjectCollection fundDerivativesBizCollection = QueryServiceHelper.query(algoKey, entityName, selectFields,
                new QFilter[] { qFilter }, "orgname asc");

        // The LinkedHashMap keeps hashes in first-seen order, so the merged lines follow the
        // orgname sort of the query.
        Map<String, List<DynamicObject>> hashToFundDerivativesBizList =
                fundDerivativesBizCollection.stream().collect(Collectors.groupingBy(r -> r.getString("hash"),
                        LinkedHashMap::new, Collectors.toList()));

        // The merged collection uses the query result's type object, so the properties registered
        // later are added to that type.
        DynamicObjectCollection mergeFundDerivativesBizCollection = new DynamicObjectCollection(fundDerivativesBizCollection.getDynamicObjectType(), null);

        // Only the first 100000 hash groups are merged, and any groups beyond that are not
        // exported.
        handleCollection(mergeFundDerivativesBizCollection, hashToFundDerivativesBizList, 0 , 100000, dateParam);

        return mergeFundDerivativesBizCollection;
    }

    /**
     * 单据金额处理
     * @param mergeFundDerivativesBizCollection 合并的集合, 用于构造动态集合
     */
    public static void handleCollection (DynamicObjectCollection mergeFundDerivativesBizCollection, Map<String, List<DynamicObject>> hashToFundDerivativesBizList, int start, int limit, Date dateParam) {
        // The org-to-rate-table map is reloaded on every call.
        Map<Long, Long> org2ExchangeTable = getOrg2ExchangeTable();

        Date yearFirstDay = DateUtils.getFirstYearDate(dateParam);

        List<String> pageHashKeys = hashToFundDerivativesBizList.keySet().stream().skip(start).limit(limit).collect(Collectors.toList());
        for (String hashKey : pageHashKeys) {
            List<DynamicObject> fundDerivativesBizList = hashToFundDerivativesBizList.get(hashKey);
            BigDecimal amountA = BigDecimal.ZERO;
            BigDecimal amountB = BigDecimal.ZERO;
            // A group is flagged as soon as any of its converted rows lacks a usable rate.
            boolean existRate = true;

            for (DynamicObject fundDerivativesBiz : fundDerivativesBizList) {
                // Rows without both isrecalculate and isomorphism add nothing to either sum.
                if (fundDerivativesBiz.getBoolean("isrecalculate") && fundDerivativesBiz.getBoolean("isomorphism")) {
                    Long orgId = fundDerivativesBiz.getLong("org");
                    Long currencyId = fundDerivativesBiz.getLong("currency");
                    // Amounts already in currency 1 are summed unchanged. Other currencies are
                    // converted into currency 1 using the org's rate table.
                    if (1 != currencyId) {
                        // A missing table, or a table id of 0, zeroes the amount so that the sums
                        // can still be built.
                        if (org2ExchangeTable.get(orgId) == null || org2ExchangeTable.get(orgId).equals(0L)) {
                            existRate = false;
                            fundDerivativesBiz.set("amount", BigDecimal.ZERO);
                        } else {
                            BigDecimal exchangeRate = ReportBaseHelper.getExchangeRateFromCache(currencyId, 1L, org2ExchangeTable.get(orgId), dateParam);
                            if (exchangeRate.equals(BigDecimal.ZERO)) {
                                existRate = false;
                                fundDerivativesBiz.set("amount", BigDecimal.ZERO);
                            } else {
                                // The converted amount is written back into the source row. For
                                // example, 1000 at a rate of 7.1 becomes 7100.
                                fundDerivativesBiz.set("amount", fundDerivativesBiz.getBigDecimal("amount").multiply(exchangeRate));
                            }
                        }
                    }
                    amountA = amountA.add(fundDerivativesBiz.getBigDecimal("amount"));

                    // The row counts toward the year-to-date sum only when bizdate is not before
                    // DateUtils.getFirstYearDate of the as-of date.
                    if (!yearFirstDay.after(fundDerivativesBiz.getDate("bizdate"))) {
                        amountB = amountB.add(fundDerivativesBiz.getBigDecimal("amount"));
                    }
                }
            }

            if (!existRate) {
                fundDerivativesBizList.get(0).set("datacheck", "notpass");
                // The "B" marker tells buildDynamicObject to blank this line's amounts.
                fundDerivativesBizList.get(0).set("errormsg", "B");
            }

            // The group's first row carries the merged values and represents the whole group.
            fundDerivativesBizList.get(0).set("netholdings", amountA);
            fundDerivativesBizList.get(0).set("ytdcurrencyderivatives", amountB);

            buildDynamicObject(mergeFundDerivativesBizCollection, fundDerivativesBizList.get(0));
        }

        Map<String, String> orgInfo = EntityFactory.getService(SubmitOrgSettingEntity.class).getOrgInfo();
        // This runs after all rows are added, so the new properties' default values are filled in
        // for every merged row.
        registerSimpleProperty(mergeFundDerivativesBizCollection.getDynamicObjectType(), dateParam, orgInfo);
    }

    /**
     * 获取组织 -- 汇率表
     */
    public static Map<Long, Long> getOrg2ExchangeTable () {
        // Only init rows whose exratetable is greater than 0 are loaded.
        DynamicObjectCollection initCollection = QueryServiceHelper.query("psa_cashmgtinit", "org.id, exratetable.id",
                new QFilter[] {new QFilter("exratetable", ">", 0L)});

        if (initCollection.isEmpty()) {
            return new HashMap<>();
        }

        Map<Long, Long> result = new HashMap<>(initCollection.size());
        for (DynamicObject obj : initCollection) {
            // When an org appears more than once, its first rate table is kept.
            result.putIfAbsent(obj.getLong("org.id"), obj.getLong("exratetable.id"));
        }

        return result;
    }

    /**
     * 构造动态实体
     */
    public static void buildDynamicObject (DynamicObjectCollection collections, DynamicObject dynamicObject) {
        // addNew appends an empty row to the collection, and the fields below are copied into it
        // as strings.
        DynamicObject fundDerivativesBizObj = collections.addNew();

        fundDerivativesBizObj.set("datacheck", dynamicObject.getString("datacheck"));
        fundDerivativesBizObj.set("errormsg", dynamicObject.getString("errormsg"));
        fundDerivativesBizObj.set("orgcode", dynamicObject.getString("orgcode"));
        fundDerivativesBizObj.set("orgname", dynamicObject.getString("orgname"));
        fundDerivativesBizObj.set("tradetype", dynamicObject.getString("tradetype"));
        fundDerivativesBizObj.set("tradingvarieties", dynamicObject.getString("tradingvarieties"));
        fundDerivativesBizObj.set("billtype", dynamicObject.getString("billtype"));
        fundDerivativesBizObj.set("eoprisk", dynamicObject.getString("eoprisk"));
        fundDerivativesBizObj.set("ytdcommodityderivatives", dynamicObject.getString("ytdcommodityderivatives"));
        fundDerivativesBizObj.set("ytdtradingvolume", dynamicObject.getString("ytdtradingvolume"));
        fundDerivativesBizObj.set("ytdcommodityderivatives", dynamicObject.getString("ytdcommodityderivatives"));

        // For flagged lines both amount columns are left empty instead of showing a partial sum.
        if ("B".equals(dynamicObject.getString("errormsg"))) {
            fundDerivativesBizObj.set("netholdings", "");
            fundDerivativesBizObj.set("ytdcurrencyderivatives", "");
        } else {
            String netholdings = dynamicObject.getString("netholdings");
            // Amounts are shown in units of ten thousand, truncated to two decimals, with the unit
            // label appended. For example, 123456789 becomes 12345.67. An empty value becomes
            // 0.00.
            fundDerivativesBizObj.set("netholdings", StringUtils.isEmpty(netholdings) ? "0.00" + getPrompt() :
                    new BigDecimal(netholdings).divide(new BigDecimal("10000"), 2, RoundingMode.DOWN) + getPrompt());

            String ytdcurrencyderivatives = dynamicObject.getString("ytdcurrencyderivatives");
            fundDerivativesBizObj.set("ytdcurrencyderivatives", StringUtils.isEmpty(ytdcurrencyderivatives) ? "0.00" + getPrompt() :
                    new BigDecimal(ytdcurrencyderivatives).divide(new BigDecimal("10000"), 2, RoundingMode.DOWN) + getPrompt());
        }
    }

    public static String getPrompt() {
        // Loads the localized unit label that follows every exported amount.
        return ResManager.loadKDString("人民币万元", "PSA-P-680665", "fi-psa-assetrpt");
    }

    /**
     * 动态属性注册
     */
    private static void registerSimpleProperty(DynamicObjectType dynType, Date queryDate,Map<String, String> orgInfo) {

        // Each property is registered only when it is absent, so repeated merges on the same type
        // don't register it twice. The defaults come from the query date and from orgInfo.
        if (null == dynType.getProperty("dayidx")) {
            dynType.registerSimpleProperty(
                    new DynamicSimpleProperty("dayidx", Date.class, queryDate));
        }
        if (null == dynType.getProperty("comcode")) {
            dynType.registerSimpleProperty(
                    new DynamicSimpleProperty("comcode", String.class, orgInfo.get("uniformsocialcreditcode")));
        }
        if (null == dynType.getProperty("comname")) {
            dynType.registerSimpleProperty(
                    new DynamicSimpleProperty("comname", String.class, orgInfo.get("ffirmname")));
        }
    }
}
