/*
 * Builds the row sets behind asset reports: a select list is derived from the form's enabled
 * import template, a date filter comes from overridable hooks, and the queried rows are then
 * checked in batches for ids flagged both isomorphism and isrecalculate, which are passed to the
 * overridable setNewValue for recalculation. The receivable/payable path works in sequence:
 * getRecePayAccountQueryQFilter builds the filter, getMergedDataCollection pages through the
 * matches, getCurrentPageDataCollection adds back amounts written off after the report date and
 * merges rows sharing a hash, and parseCollectionFromDataSet turns the result into typed objects.
 * Static helpers also supply exchange rates, some through a five-minute local cache shared by
 * every caller.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.fi.psa.assetrpt.business.entityhelper.EntityFactory;
import kd.fi.psa.assetrpt.business.entityhelper.ParamSettingEntity;
import kd.fi.psa.assetrpt.business.entityhelper.SubmitOrgSettingEntity;
import kd.fi.psa.assetrpt.common.builder.GroupMaxStrFunction;
import kd.fi.psa.assetrpt.common.builder.GroupSumStrFunction;
import kd.fi.psa.assetrpt.common.util.DateUtils;
import kd.fi.psa.assetrpt.common.util.EmptyUtil;

/**
 * <p>报表辅助取数类</p>
 */
public class ReportBaseHelper {

    /**
     * Shared by all instances; the query methods log caught exceptions here instead of rethrowing
     * them.
     */
    private static final Log log = LogFactory.getLog(ReportBaseHelper.class);

    /**
     * 根据日期，formid,算法key获取数据
     *
     * @param dateParam    日期
     * @param formId       报表formId
     * @param algoKey      算法key
     * @return  数据集合
     */
    public DynamicObjectCollection queryDataCollection(Date dateParam, String formId,String templateNumber, String algoKey) {
        // Every exception, including the KDBizException thrown by getColumns when no template is
        // set up, ends in an empty collection, so a caller cannot tell a failure from a date with
        // no data.
        try {
            String selectFields = getColumns(dateParam, formId,templateNumber);
            // The base getQueryQFilter returns null; the real date condition comes from a subclass
            // override.
            QFilter qFilternew = getQueryQFilter(dateParam);
            DynamicObjectCollection collection = QueryServiceHelper.query(algoKey, formId, selectFields, new QFilter[]{qFilternew}, null);
            // Flags are looked up 999 ids at a time, so each "id in" filter built in
            // getNeedSelectEntryIdsByIds holds at most 999 values.
            int pageSize = 999;  // 设置分页时每页的大小
            int size = collection.size();
            // Ceiling division: 2500 rows give (2500 + 998) / 999 = 3 pages, and 0 rows give 0
            // pages, so the loop and the recalculation are skipped.
            int page = (size + pageSize - 1) / pageSize;  // 分页时的总页码
            Set<Long> needSelectIds = new HashSet<>();
            // 循环执行分页查询
            for (int i = 0; i < page; i++) {
                int startIndex = i * pageSize;  // 分页时的起始索引
                // The last page ends at size rather than a full page: with 2500 rows the slices
                // are [0,999), [999,1998) and [1998,2500).
                int endIndex = (i == page - 1) ? size : (i + 1) * pageSize;
                DynamicObjectCollection subCollection = new DynamicObjectCollection();
                // subList is only a view of collection, so its rows are copied into a separate
                // collection for the flag lookup.
                List<DynamicObject>  dynamicObjectList = collection.subList(startIndex, endIndex);
                subCollection.addAll(dynamicObjectList);
                Set<Long> needSelectSubIds = getNeedSelectEntryIds(subCollection, formId);
                if (needSelectSubIds.size() > 0) {
                    needSelectIds.addAll(needSelectSubIds);
                }
            }
            // setNewValue is reached only when at least one row is flagged; it receives the full
            // collection and is expected to update it in place.
            if (CollectionUtils.isNotEmpty(needSelectIds)) {
                setNewValue(collection, dateParam, needSelectIds);
            }
            return collection;
        } catch (Exception exception) {
            log.error(exception);
            return new DynamicObjectCollection();
        }
    }

    /**
     * 根据日期，formid,算法key获取数据
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param formId 报表formId
     * @param algoKey 算法key
     * @return
     */
    public DynamicObjectCollection queryDataCollection(Date startDate, Date endDate, String formId, String templateNumber,String algoKey) {
        try {
            // The columns are resolved against endDate, so every row's literal dayidx is the end
            // of the range.
            String selectFields = getColumns(endDate, formId, templateNumber);
            QFilter qFilternew = getQueryQFilter(startDate, endDate);
            DynamicObjectCollection collection = QueryServiceHelper.query(algoKey, formId, selectFields, new QFilter[]{qFilternew}, null);

            // Unlike the single-date overload, all ids are checked in one query without batching,
            // and the flags are always read from psa_reptpl_creditletter rather than from formId.
            Set<Long> needSelectIds = getNeedSelectEntryIds(collection, "psa_reptpl_creditletter");
            if (CollectionUtils.isNotEmpty(needSelectIds)) {
                setNewValue(collection, endDate, needSelectIds);
            }
            return collection;
        } catch (Exception exception) {
            log.error(exception);
            return new DynamicObjectCollection();
        }
    }

    /**
     * 根据日期，formid,算法key获取数据
     * @param dateParam    日期
     * @param formId       报表formId
     * @param algoKey      算法key
     * @return  数据集合
     */
    public DynamicObjectCollection queryMergeDataCollection(Date dateParam, String formId,String templateNumber, String algoKey) {
        try {
            // Any missing argument returns an empty collection before any query runs.
            if (dateParam == null || StringUtils.isEmpty(formId) || StringUtils.isEmpty(templateNumber) || StringUtils.isEmpty(algoKey)) {
                return new DynamicObjectCollection();
            }
            QFilter queryQFilter = getQueryQFilter(dateParam);
            return getMergeDataCollection(algoKey, formId, queryQFilter, dateParam);
        } catch (KDException exception) {
            log.error(exception);
            return new DynamicObjectCollection();
        }
    }

    /**
     *  获取同构且重新计算标志字段为true的数据id
     * @param dataCollection 报表日期字段的数据集合
     * @param formId 报表formId
     * @return
     */
    public static Set<Long> getNeedSelectEntryIds(List<DynamicObject> dataCollection, String formId) {
        // Ids are taken from each row's "id" field; duplicates collapse in the set.
        Set<Long> ids = dataCollection.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        return getNeedSelectEntryIdsByIds(ids, formId);
    }

    /**
     *  获取同构且重新计算标志字段为true的数据id
     * @param dataIds 数据id集合
     * @param formId 报表formId
     * @return
     */
    public static Set<Long> getNeedSelectEntryIdsByIds(Set<Long> dataIds, String formId) {
        // The three conditions are ANDed, so the result is always a subset of dataIds that has
        // both flags set on the form's own records.
        QFilter idFilter = new QFilter("id", "in", dataIds);
        idFilter.and(new QFilter("isomorphism", "=", true));
        idFilter.and(new QFilter("isrecalculate", "=", true));
        DynamicObjectCollection dys = QueryServiceHelper.query(formId, "id", idFilter.toArray());
        // Collections.emptySet is immutable; the callers here only read from it or copy it with
        // addAll.
        if (CollectionUtils.isEmpty(dys)) {
            return Collections.emptySet();
        } else {
            return dys.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        }
    }

    /**
     * 此方法需要子类实现，默认返回null
     * @return
     */
    public QFilter getQueryQFilter(Date dateParam) {
        // Hook for subclasses; the null returned here is passed straight into
        // queryDataCollection's query filter array.
        return null;
    }


    /**
     * Range counterpart of the hook above, used by the two-date queryDataCollection; null by
     * default.
     */
    public QFilter getQueryQFilter(Date startDate, Date endDate) {
        return null;
    }

    /**
     * 此方法需子类实现计算逻辑，默认无实现
     */
    public void setNewValue(List<DynamicObject> dataCollection, Date endDate, Set<Long> needSelectIds) {

    }

    /**
     * 获取读取合并的数据
     * @param algoKey 算法key
     * @param entityName 报表正式表单ID
     * @param qFilter 查询参数
     * @param dateParam 日期
     * @return
     */
    public DynamicObjectCollection getMergeDataCollection(String algoKey, String entityName, QFilter qFilter, Date dateParam) {
        // Returning null here means queryMergeDataCollection also returns null unless a subclass
        // overrides this.
        return null;
    }

    /**
     * 获取汇率
     * @param sourceCurrencyID 报告币ID
     * @param exchangeTableID 汇率表ID
     * @param bizDate 日期
     * @return
     */
    public static BigDecimal getExchangeRateNew(long sourceCurrencyID, long exchangeTableID, Date bizDate) {
        // Asks for the rate from sourceCurrencyID to the currency with id 1L in the given exchange
        // table on bizDate.
        Map<String, Object> exchangeRateMap = BaseDataServiceHelper.getExchangeRateMap(sourceCurrencyID, 1L, exchangeTableID, bizDate);
        if (!EmptyUtil.isEmpty(exchangeRateMap) && !EmptyUtil.isEmpty(exchangeRateMap.get("exchangeRate"))) {
            // When quoteType is true the stored rate is inverted; for example, 7.1 becomes 1 / 7.1
            // = 0.1408450704 at 10 decimal places, while a direct quote is only rescaled to 10
            // places.
            boolean quoteType = false;
            if (exchangeRateMap.get("quoteType") != null) {
                quoteType = (Boolean) exchangeRateMap.get("quoteType");
            }
            BigDecimal exchangeRate = (BigDecimal) exchangeRateMap.get("exchangeRate");
            if (quoteType) {
                exchangeRate = BigDecimal.ONE.divide(exchangeRate, 10, RoundingMode.HALF_UP).setScale(10, RoundingMode.HALF_UP);
            } else {
                exchangeRate = exchangeRate.setScale(10, RoundingMode.HALF_UP);
            }
            return exchangeRate;
        }
        // Null when the service returns no map or no exchangeRate entry; callers must handle it.
        return null;
    }

    /**
     * The cache is looked up or created on every call under region "psa-yq_report", with a
     * 300-second timeout and at most 10000 items, so entries expire five minutes after they are
     * stored.
     */
    private static LocalMemoryCache getLocalCache() {
        CacheConfigInfo info = new CacheConfigInfo();
        info.setTimeout(300); // 5分钟缓存
        info.setMaxItemSize(10000);
        return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache("psa-yq_report", ReportBaseHelper.class.getSimpleName(), info);
    }

    public static Object getCacheData(String key) {
        LocalMemoryCache localCache = getLocalCache();
        // Keys are lowercased on both get and put, so lookups ignore case; a null key fails in
        // toLowerCase.
        return localCache.get(key.toLowerCase());
    }

    public static void cache(String key, Object value) {
        LocalMemoryCache localCache = getLocalCache();
        localCache.put(key.toLowerCase(), value);
    }

    /**
     * 从缓存中获取汇率，没有则重新获取并存到缓存中
     */
    public static BigDecimal getExchangeRateFromCache(Long originalCurrency,Long targetCurrency, Long exchangeRateType,Date conversionDate) {
        // Key example: currencies 1 and 2 with rate type 3 and a null date give "yq_rate_1_2_3_",
        // so all null-date lookups for that triple share one entry.
        String resKey = String.format("yq_rate_%s_%s_%s_%s",originalCurrency, targetCurrency, exchangeRateType, conversionDate == null ? "" : DateUtils.formatString(conversionDate,"yyyy-MM-dd"));
        Object cacheData = getCacheData(resKey);
        BigDecimal exchangeRate;
        if (cacheData == null) {
            exchangeRate = BaseDataServiceHelper.getExchangeRateByQuoteType(originalCurrency,targetCurrency,exchangeRateType,conversionDate,false);
            // A missing rate is cached as ZERO, so callers get 0 rather than null and the service
            // is not asked again until the entry expires.
            if (exchangeRate == null) exchangeRate = BigDecimal.ZERO;
            cache(resKey, exchangeRate);
        } else {
            exchangeRate = (BigDecimal)cacheData;
        }
        return exchangeRate;
    }

    public static QFilter getRecePayAccountQueryQFilter(Date dateParam, String accountdc) {
        // The book type and inner-unit flag come from the parameter settings; if either is
        // missing, the early return below yields a filter on id = -1, which the inline comment
        // marks as filtering out everything.
        Map<String, String> paramInfo = EntityFactory.getService(ParamSettingEntity.class).getParamInfo();
        String bookTypeId = "";
        String isinnerUnit = "";
        if (paramInfo != null && paramInfo.size() > 0) {
            bookTypeId = paramInfo.get("accountbooktype");
            isinnerUnit = paramInfo.get("isinnerunit");
        }
        if (StringUtils.isEmpty(bookTypeId) || StringUtils.isEmpty(isinnerUnit)) {
            // 返回过滤所有的条件
            return new QFilter("id", "=", -1);
        }
        log.info("RecePay:begin------booktypeid:{},isinnerUnit:{}", bookTypeId, isinnerUnit);
        QFilter qFilter = new QFilter("account.dc", "=", accountdc);
        // bookTypeId must parse as a long, or Long.valueOf throws NumberFormatException.
        QFilter qFilter0 = new QFilter("booktype", "=", Long.valueOf(bookTypeId));
        // Any value other than the exact string "true" limits rows to subcompany "T00".
        if (!"true".equals(isinnerUnit)) {
            QFilter qFilter1 = new QFilter("subcompany", "=", "T00");
            qFilter0.and(qFilter1);
        }
        // Rows booked after dateParam are excluded; qFilter3 below keeps open rows (status 0 or 1)
        // with a non-negative local balance.
        QFilter qFilter2 = new QFilter("bookeddate", "<=", dateParam);
        // 条件：amountfor>0 or (amountfor=0 and amount>0)
        QFilter qFilter6 = new QFilter("amountfor", ">", BigDecimal.ZERO)
                .or(new QFilter("amountfor", "=", BigDecimal.ZERO).and(new QFilter("amount", ">", BigDecimal.ZERO)));

        QFilter qFilter3 = new QFilter("status", "in",new String [] {"0", "1"}).and("amountbal", ">=", BigDecimal.ZERO);
        //已核销的数据例外！！！
        QFilter qFilter4 = new QFilter("status", "=","2");

        // Finds write-off entries booked after dateParam that offset status-2 rows meeting the
        // base conditions, so those rows can still count as open on the report date.
        List<Long> buyerentryList = queryCheckLog(qFilter, qFilter0, qFilter2, qFilter6, qFilter4, dateParam);
        log.info("RecePay:buyerentryListFilter:qFilter{},qFilter0{},qFilter2{},qFilter6{},qFilter4{},dateParam{}", qFilter, qFilter0, qFilter2, qFilter6, qFilter4, dateParam);
        log.info("RecePay:buyerentryList:{}", buyerentryList);
        // Only those status-2 rows pass; with no such entries, "id in" an empty list passes none.
        QFilter qFilter5 = new QFilter("id", "in", buyerentryList);
        qFilter4.and(qFilter5);
        // Resulting shape: dc AND booktype [AND subcompany] AND bookeddate <= date AND the amount
        // condition AND (open rows OR status-2 rows).
        QFilter queryFilter = qFilter.and(qFilter0)
                .and(qFilter2)
                .and(qFilter6).
                and(qFilter3.or(qFilter4));
        // Joins each row's accountmasterid to psa_reci_init_state.account.masterid, keeping only
        // accounts whose state record for the same book type and org has isendinit '1'.
        QFilter accountFilter = queryAccountInit(); // 过滤已开始期初结束初始化的账户
        queryFilter = queryFilter.and(accountFilter);
        log.info("queryFilter:{}", queryFilter);
        return queryFilter;
    }

    /**
     * 应收应付账款 获取增量数据及合并后的数据
     * @param algoKey 算法key
     * @param entityName 报表正式表单ID
     * @param qFilter 查询参数
     * @param dateParam 日期
     * @return
     */
    public DynamicObjectCollection getMergedDataCollection(String algoKey, String entityName, QFilter qFilter, Date dateParam) {
        // A null date returns an empty collection without querying.
        if (dateParam != null) {
            String selectFields = "id, hash";
            // Only id and hash are read here; the full columns are loaded per page in
            // getCurrentPageDataCollection, in account code and booked date order.
            DataSet dataSet = QueryServiceHelper.queryDataSet("queryAllData", "psa_reptpl_recepayaccount", selectFields, new QFilter[]{qFilter}, "acntmcode asc, bookeddate asc");
            // copy() leaves dataSet itself unread; the count of all rows is then used as the row
            // limit from offset 0, so a single page is built.
            int totalCount = dataSet.copy().count("id", false);
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType("psa_reptpl_recepayaccount");
            DynamicObjectCollection srcCollection = getCurrentPageDataCollection(dataEntityType, dataSet, 0, totalCount, dateParam);
            dataSet.close();
            return srcCollection;
        } else {
            return new DynamicObjectCollection();
        }
    }

    /**
     * Three queries in a chain: ids of status-2 rows matching the base filters, their write-off
     * links in psa_recepayaccount_rec by buyerentry, and then those writeoffentry ids whose own
     * bookeddate is after date. The returned list holds the buyer side ids of those links and is
     * empty if any step finds nothing.
     */
    private static List<Long> queryCheckLog(QFilter qFilter, QFilter qFilter0, QFilter qFilter2, QFilter qFilter6, QFilter qFilter4, Date date) {
        List<Long> buyerentryList = new ArrayList<>(16);
        DynamicObjectCollection checkedIdCollection = QueryServiceHelper.query("psa_reptpl_recepayaccount", "id", new QFilter[] {qFilter, qFilter0, qFilter2, qFilter6, qFilter4});
        if (checkedIdCollection != null && checkedIdCollection.size() > 0) {
            List<Long> checkedIdList = checkedIdCollection.stream().map(p -> p.getLong("id")).collect(Collectors.toList());
            QFilter buyerQFilter = new QFilter("buyerentry", "in", checkedIdList);
            DynamicObjectCollection writeoffentryCollection = QueryServiceHelper.query("psa_recepayaccount_rec", "buyerentry, writeoffentry", new QFilter[] {buyerQFilter});
            if (writeoffentryCollection != null && writeoffentryCollection.size() > 0) {
                List<Long> writeoffentryList = writeoffentryCollection.stream().map(p -> p.getLong("writeoffentry")).collect(Collectors.toList());
                QFilter writeoffQFilter = new QFilter("id", "in", writeoffentryList);
                QFilter dateQFilter = new QFilter("bookeddate", ">", date);
                DynamicObjectCollection accountCollection = QueryServiceHelper.query("psa_reptpl_recepayaccount", "id", new QFilter[] {writeoffQFilter, dateQFilter});
                if (accountCollection != null && accountCollection.size() > 0) {
                    Set<Long> laterIds = accountCollection.stream().map(p -> p.getLong("id")).collect(Collectors.toSet());
                    buyerentryList = writeoffentryCollection.stream().filter(p -> laterIds.contains(p.getLong("writeoffentry"))).map(p -> p.getLong("buyerentry")).collect(Collectors.toList());
                }
            }
        }
        return buyerentryList;
    }

    /**
     *  过滤已开始期初结束初始化的账户
     * @return
     */
    private static QFilter queryAccountInit() {
        // Correlates the init-state record by book type and org and requires isendinit '1'; the
        // join below ties it to the row's account master.
        QFilter newFilter = QFilter.of("booktype = psa_reci_init_state.booktype and orgid=psa_reci_init_state.org and psa_reci_init_state.isendinit='1'");
        QFilter joinFilter = QFilter.join("accountmasterid","psa_reci_init_state.account.masterid",newFilter);
        return joinFilter;
    }

    /**
     *  分页获取当前页的数据
     * @param dynamicObjectType 动态类型
     * @param dataSet 增量数据集合
     * @param start 起始序号
     * @param limit 当前页数据的数量
     * @param dateParam dayidx日期
     * @return
     */
    public DynamicObjectCollection getCurrentPageDataCollection(DynamicObjectType dynamicObjectType, DataSet dataSet, int start, int limit, Date dateParam) {
        // A copy is limited, so the caller's dataSet stays usable.
        DataSet dataSet1 = dataSet.copy().limit(start, limit);
        List<Long> idList = new ArrayList<>(16);
        Iterator<Row> iterator = dataSet1.iterator();
        while(iterator.hasNext()) {
            Row row = iterator.next();
            Long id = row.getLong("id");
            idList.add(id);
        }
        // 根据id列表查已核销数据
        DataSet dataSet2 = queryCheckedAmount(idList, dateParam);

        String selectFields = "id,datacheck,errormsg,acntmcode,acntmname,vendorname,vendorcode,country,subcompany,vendorsort,contractcode,contractname,projectcode,projectname,accountname,amountreceivable,standardcurrencyamount,currencycode,baddebtamountaccrued,baddebtamountaccruedcny,baddebtexpense,baddebtexpensecny,accubaddebtamount,accubaddebtamountcny,bookeddate,duedate,purpose,amountbalfor,amountbal,currencyid,localcurrencyid,hash, sourcebillno, sourcevoucherno";
        // The left join below adds back amounts written off after the date: balancereceivable =
        // amountbalfor + checkedamount when a write-off exists, otherwise just amountbalfor. For
        // example, a balance of 200 with 300 written off later reports 500 as of the date.
        DataSet dataSet3 = QueryServiceHelper.queryDataSet("queryAllData1", "psa_reptpl_recepayaccount", selectFields, new QFilter[]{new QFilter("id", "in", idList)}, null);
        // 关联核销数据 获取字段：balancereceivable（应收余额），standardcurrencybalance（本位币余额）
        DataSet dataSet4 = dataSet3.copy().leftJoin(dataSet2.copy()).on("id", "buyerentry")
                .select(new String[]{"id","datacheck","errormsg","acntmcode","acntmname","vendorname","vendorcode","country","subcompany","vendorsort","contractcode","contractname","projectcode","projectname","accountname","amountreceivable","standardcurrencyamount","currencycode","baddebtamountaccrued","baddebtamountaccruedcny","baddebtexpense","baddebtexpensecny","accubaddebtamount","accubaddebtamountcny","bookeddate","duedate","purpose","currencyid","localcurrencyid","hash", "sourcebillno", "sourcevoucherno",
                        "amountbalfor + case when buyerentry is null then 0 else checkedamount end as balancereceivable",
                        "amountbal + case when buyerentry is null then 0 else checkedamountlocal end as standardcurrencybalance"}).finish();
        // 分组做合并
        DataSet dataSet5 = dataSet4.copy().groupBy(new String[]{"hash"})
                .agg(new GroupMaxStrFunction(), "datacheck", "datacheck")
                .agg(new GroupMaxStrFunction(), "errormsg", "errormsg")
                .agg(new GroupMaxStrFunction(), "acntmcode", "acntmcode")
                .agg(new GroupMaxStrFunction(), "acntmname", "acntmname")
                .agg(new GroupMaxStrFunction(), "vendorname", "vendorname")
                .agg(new GroupMaxStrFunction(), "vendorcode", "vendorcode")
                .agg(new GroupMaxStrFunction(), "country", "country")
                .agg(new GroupMaxStrFunction(), "subcompany", "subcompany")
                .agg(new GroupMaxStrFunction(), "vendorsort", "vendorsort")
                .agg(new GroupMaxStrFunction(), "contractcode", "contractcode")
                .agg(new GroupMaxStrFunction(), "contractname", "contractname")
                .agg(new GroupMaxStrFunction(), "projectcode", "projectcode")
                .agg(new GroupMaxStrFunction(), "projectname", "projectname")
                .agg(new GroupMaxStrFunction(), "accountname", "accountname")
                .agg(new GroupSumStrFunction(), "sourcebillno", "sourcebillno")
                .agg(new GroupSumStrFunction(), "sourcevoucherno", "sourcevoucherno")
                .sum("amountreceivable").sum("standardcurrencyamount")
                .agg(new GroupMaxStrFunction(), "currencycode", "currencycode")
                .sum("baddebtamountaccrued").sum("baddebtamountaccruedcny")
                .sum("baddebtexpense").sum("baddebtexpensecny")
                .sum("accubaddebtamount").sum("accubaddebtamountcny")
                .max("bookeddate").max("duedate")
                .agg(new GroupMaxStrFunction(), "purpose", "purpose")
                .max("currencyid").max("localcurrencyid")
                .sum("balancereceivable").sum("standardcurrencybalance").finish();
        // After rows sharing a hash are merged (text by max, source numbers through
        // GroupSumStrFunction, amounts summed, dates by max), rate is derived from the summed
        // amounts: 1.0000 for matching currencies, 0 when the receivable is 0, otherwise local /
        // original. For example, rows (100, 710) and (100, 720) give 1430 / 200 = 7.15.
        DataSet dataSet6 = dataSet5.copy().select(new String[] {"hash", "datacheck", "errormsg", "acntmcode","acntmname","vendorname","vendorcode","country","subcompany","vendorsort","contractcode","contractname","projectcode","projectname","accountname","amountreceivable","standardcurrencyamount","currencycode","baddebtamountaccrued","baddebtamountaccruedcny","baddebtexpense","baddebtexpensecny","accubaddebtamount","accubaddebtamountcny","bookeddate","duedate","purpose","balancereceivable","standardcurrencybalance", "sourcebillno", "sourcevoucherno",
                "case when currencyid = localcurrencyid then 1.0000 when amountreceivable = 0 then 0.0000 else standardcurrencyamount / amountreceivable end as rate"});
        // Rows are emitted in the order the grouped DataSet yields them, not the sort order of the
        // original query.
        DynamicObjectCollection srcCollection = parseCollectionFromDataSet(dynamicObjectType, dataSet6.copy(), dateParam);
        for (DataSet used : new DataSet[]{dataSet1, dataSet2, dataSet3, dataSet4, dataSet5, dataSet6}) {
            used.close();
        }
        return srcCollection;
    }

    /**
     * Sums, per buyer entry, the amounts written off by entries booked after date. For example,
     * buyer 10 linked to entries 20 and 21 with amountfor - amountbalfor of 50 and 30 gives
     * checkedamount 80. Links to entries on or before the date drop out of the inner join.
     */
    private DataSet queryCheckedAmount(List<Long> idList, Date date) {
        QFilter qFilter0 = new QFilter("buyerentry", "in", idList);
        DataSet dataSet = QueryServiceHelper.queryDataSet("queryWriteoffLog", "psa_recepayaccount_rec", "buyerentry, writeoffentry", new QFilter[]{qFilter0}, null);

        List<Long> writeoffEntryList = new ArrayList<>(16);
        // The copy is iterated so that dataSet can still be joined below.
        Iterator<Row> iterator = dataSet.copy().iterator();
        while(iterator.hasNext()) {
            Row row = iterator.next();
            Long writeoffEntry = row.getLong("writeoffentry");
            writeoffEntryList.add(writeoffEntry);
        }
        QFilter qFilter1 = new QFilter("id", "in", writeoffEntryList);
        QFilter qFilter2 = new QFilter("bookeddate", ">", date);
        DataSet dataSet1 = QueryServiceHelper.queryDataSet("queryWriteoffEntry", "psa_reptpl_recepayaccount", "id, amountfor-amountbalfor as checkedamount, amount-amountbal as checkedamountlocal", new QFilter[]{qFilter1, qFilter2}, null);
        DataSet dataSet2 = dataSet.join(dataSet1).on("writeoffentry","id")
                .select(new String[]{"buyerentry", "checkedamount", "checkedamountlocal"}).finish();
        DataSet dataSet3 = dataSet2.groupBy(new String[]{"buyerentry"}).sum("checkedamount").sum("checkedamountlocal").finish().select(new String[]{"buyerentry", "checkedamount", "checkedamountlocal"});
        return dataSet3;
    }

    private DynamicObjectCollection parseCollectionFromDataSet(DynamicObjectType dynamicObjectType, DataSet dataSet, Date date) {
        // Builds an empty collection of the given type to hold the converted rows.
        DynamicObjectCollection collection = DynamicObjectCollectionHelper.createNewCollection(dynamicObjectType);
        // Org info is read once and used for every row's comcode and comname.
        Map<String, String> orgInfo = EntityFactory.getService(SubmitOrgSettingEntity.class).getOrgInfo();

        Iterator<Row> iterator = dataSet.iterator();
        while(iterator.hasNext()) {
            Row row = iterator.next();
            DynamicObject addNew = collection.addNew();
            // 预警
            addNew.set("datacheck", row.getString("datacheck"));
            addNew.set("errormsg", row.getString("errormsg"));
            addNew.set("acntmcode", row.getString("acntmcode"));
            addNew.set("acntmname", row.getString("acntmname"));
            addNew.set("vendorname", row.getString("vendorname"));
            addNew.set("vendorcode", row.getString("vendorcode"));
            addNew.set("country", row.getString("country"));
            addNew.set("subcompany", row.getString("subcompany"));
            addNew.set("vendorsort", row.getString("vendorsort"));
            addNew.set("contractcode", row.getString("contractcode"));
            addNew.set("contractname", row.getString("contractname"));
            addNew.set("projectcode", row.getString("projectcode"));
            addNew.set("projectname", row.getString("projectname"));
            addNew.set("accountname", row.getString("accountname"));
            // Amounts are rounded to 2 places, but rate keeps its computed scale.
            addNew.set("amountreceivable", setScale(row.getBigDecimal("amountreceivable")));
            addNew.set("standardcurrencyamount", setScale(row.getBigDecimal("standardcurrencyamount")));
            addNew.set("currencycode", row.getString("currencycode"));
            addNew.set("rate", row.getBigDecimal("rate"));
            addNew.set("balancereceivable", setScale(row.getBigDecimal("balancereceivable")));
            addNew.set("standardcurrencybalance", setScale(row.getBigDecimal("standardcurrencybalance")));
            addNew.set("baddebtamountaccrued", setScale(row.getBigDecimal("baddebtamountaccrued")));
            addNew.set("baddebtamountaccruedcny", setScale(row.getBigDecimal("baddebtamountaccruedcny")));
            addNew.set("baddebtexpense", setScale(row.getBigDecimal("baddebtexpense")));
            addNew.set("baddebtexpensecny", setScale(row.getBigDecimal("baddebtexpensecny")));
            addNew.set("accubaddebtamount", setScale(row.getBigDecimal("accubaddebtamount")));
            addNew.set("accubaddebtamountcny", setScale(row.getBigDecimal("accubaddebtamountcny")));
            addNew.set("bookeddate", row.getTimestamp("bookeddate"));
            addNew.set("duedate", row.getTimestamp("duedate"));
            addNew.set("purpose", row.getString("purpose"));
            addNew.set("sourcevoucherno", row.getString("sourcevoucherno"));
            addNew.set("sourcebillno", row.getString("sourcebillno"));

            // If the type lacks dayidx, comcode or comname, the property is registered with the
            // value as its default instead of being set on the row; once it is registered, later
            // rows set it explicitly. Registration changes the collection's shared type.
            DynamicObjectType dynType = collection.getDynamicObjectType();
            if (null == dynType.getProperty("dayidx"))
                dynType.registerSimpleProperty(new DynamicSimpleProperty("dayidx", Date.class, date));
            else
                addNew.set("dayidx", date);
            if (null == dynType.getProperty("comcode"))
                dynType.registerSimpleProperty(new DynamicSimpleProperty("comcode", String.class, orgInfo.get("uniformsocialcreditcode")));
            else
                addNew.set("comcode", orgInfo.get("uniformsocialcreditcode"));
            if (null == dynType.getProperty("comname"))
                dynType.registerSimpleProperty(new DynamicSimpleProperty("comname", String.class, orgInfo.get("ffirmname")));
            else
                addNew.set("comname", orgInfo.get("ffirmname"));
        }
        return collection;
    }

    /**
     * Null passes through unchanged; otherwise the value is rounded HALF_UP to 2 places, so 12.345
     * becomes 12.35.
     */
    private static BigDecimal setScale(BigDecimal amount) {
        if (amount != null) {
            amount = amount.setScale(2, RoundingMode.HALF_UP);
        }
        return amount;
    }

    /**
     * 根据导出模板获取字段编码及名称，按模板顺序排列
     * @return
     */
    public static List<KeyValue> getExportTemplateColumns(String entityNumber, String templateNumber) {
        List<KeyValue> keyValueList = new ArrayList<>();
        // The runtime form metadata supplies the controls whose keys and localized names label the
        // template's fields.
        String idByNumber = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
        FormMetadata metadata = (FormMetadata) MetadataDao.readRuntimeMeta(idByNumber, MetaCategory.Form);
        List<ControlAp<?>> items = metadata.getItems();
        // Only fields of an enabled template that are both marked as field and as import are
        // taken.
        QFilter qFilter = new QFilter("number", "=", templateNumber)
                .and("treeentryentity.isimport", "=", true)
                .and("enable", "=", true)
                .and("treeentryentity.isfield", "=", true);
        String selectFields = "treeentryentity.seq as seq, treeentryentity.entitynumber as fieldnumber";
        DynamicObjectCollection collection = QueryServiceHelper.query("bos_importtemplate", selectFields, new QFilter[]{qFilter});
        List<DynamicObject> list = new ArrayList<>(collection);
        // 根据seq排序
        list.sort(Comparator.comparingInt(p -> p.getInt("seq")));
        for(DynamicObject dynamicObject : list) {
            String fieldnumber = dynamicObject.getString("fieldnumber");
            // A field with no control of the same key is dropped; a key matched by several
            // controls is added once for each match.
            for(ControlAp<?> item : items) {
                if (item.getKey().equals(fieldnumber)) {
                    String localeValue = item.getName().getLocaleValue();
                    KeyValue keyValue = new KeyValue(fieldnumber, localeValue);
                    keyValueList.add(keyValue);
                }
            }
        }
        return keyValueList;
    }

    // 根据导出模板拼接查询字段
    public static String getColumns(Date dateParam, String formId, String templateNumber) {
        // Throws KDBizException when the template yields no columns, before any query runs.
        List<KeyValue> templateColumns = getExportTemplateColumns(formId, templateNumber);
        if (CollectionUtils.isEmpty(templateColumns)) {
            throw new KDBizException(ResManager.loadKDString("请预置导出模版。", "PSA-E-577201", "fi-psa-assetrpt"));
        }
        Map<String, String> orgInfo = EntityFactory.getService(SubmitOrgSettingEntity.class).getOrgInfo();
        String comcode = "";
        String comname = "";
        if (orgInfo != null && orgInfo.size() > 0) {
            comcode = orgInfo.get("uniformsocialcreditcode");
            comname = orgInfo.get("ffirmname");
        }
        // The credit code is cut to 18 characters and the name to 100 before they are embedded as
        // literals.
        if (comcode.length() > 18) {
            comcode = comcode.substring(0, 18);
        }
        if (comname.length() > 100) {
            comname = comname.substring(0, 100);
        }
        // The date is embedded as yyyy-MM-dd text, or as an empty string when it is null.
        String dateStr = dateParam == null ? "" : DateUtils.formatString(dateParam, "yyyy-MM-dd");
        List<String> ignoreList = new ArrayList<>(4);
        ignoreList.add("comcode");
        ignoreList.add("comname");
        ignoreList.add("dayidx");
        // Template entries for comcode, comname and dayidx are removed because those columns are
        // added below as constants.
        templateColumns.removeIf(p -> ignoreList.contains(p.key));
        final String keyStr = templateColumns.stream().map(p -> p.key).collect(Collectors.joining(","));
        StringBuilder stringBuilder = new StringBuilder();
        // Result shape: 'code' as comcode,'name' as comname,f1,...,fn,'date' as
        // dayidx,isomorphism,isrecalculate,id; the last three columns are what the recalculation
        // flag lookup reads.
        stringBuilder.append("'").append(comcode).append("' as comcode").append(",'").append(comname)
                .append("' as comname").append(",").append(keyStr).append(",'").append(dateStr).append("' as dayidx")
                .append(",isomorphism").append(",isrecalculate").append(",id");
        String selectFields = stringBuilder.toString();
        return selectFields;
    }

}
