/*
 * Loads list pages by querying psa_reptpl_recepayaccount itself and letting ReceAccountRptHelper
 * or PayAccountRptHelper build the page rows, chosen by the accountdc parameter. getData discards
 * the parent's rows, resolves the report date from the cached enddate and rebuilds the page. It
 * then sets gotdata, which tells the plugin's next setFilter to leave the filters alone. The
 * distinct hash count is cached as totalCount for getRealCount and the export prompt.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.IPageCache;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.business.reporthelper.PayAccountRptHelper;
import kd.fi.psa.assetrpt.business.reporthelper.ReceAccountRptHelper;
import kd.fi.psa.assetrpt.common.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

public class PsaRecePayAccountListProvider extends ListDataProvider {

    private static final String GOT_DATA = "gotdata";

    private IPageCache pageCache;

    private Map<String, Object> customParams;

    public PsaRecePayAccountListProvider(IPageCache pageCache, Map<String, Object> customParams) {
        this.pageCache = pageCache;
        this.customParams = customParams;
    }

    public int getRealCount(){
        // Returns 0 until a load has cached totalCount.
        String listSize = pageCache.get("totalCount");
        return listSize == null ? 0 : Integer.parseInt(listSize);
    }

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection collections = loadDataFromParent(start, limit);
        String endDateStr = pageCache.get("enddate");
        // A cached enddate is parsed as yyyy-MM-dd; otherwise the date comes from
        // DateUtils.getLastDateOfAnyMonth with offset -1 from the current time.
        Date endDate = StringUtils.isNotEmpty(endDateStr) ? DateUtils.stringToDate(endDateStr, "yyyy-MM-dd") : DateUtils.getLastDateOfAnyMonth(new Date(), -1);
        collections = handleCollection(collections, start, limit, getQFilters(), endDate);
        pageCache.put(GOT_DATA, "1");
        return collections;
    }

    public DynamicObjectCollection loadDataFromParent(int start, int limit) {
        return super.getData(start, limit);
    }

    protected DynamicObjectCollection handleCollection(DynamicObjectCollection collections, int start, int limit,
        List<QFilter> qFilters, Date date) {
        //清空列表数据
        collections.clear();

        DynamicObjectType dynamicObjectType = collections.getDynamicObjectType();
        String selectFields = "id, hash";
        // Only id and hash are selected; the helper receives this DataSet together with the page
        // bounds and the date.
        DataSet dataSet = QueryServiceHelper.queryDataSet("queryAllData", "psa_reptpl_recepayaccount", selectFields, qFilters.toArray(new QFilter[]{}), "acntmcode asc, bookeddate asc");

        //计算按hash去重后的总数，再对查询结果分页
        int totalCount = dataSet.copy().count("hash", true);

        pageCache.put("totalCount", String.valueOf(totalCount));

        DynamicObjectCollection srcCollection = null;
        //应收 应付根据传参判断
        if (customParams.containsKey("accountdc")) {
            String accountdc = customParams.get("accountdc").toString();
            if ("1".equals(accountdc)) {
                ReceAccountRptHelper rptHelper = new ReceAccountRptHelper();
                srcCollection = rptHelper.getCurrentPageDataCollection(dynamicObjectType, dataSet, start, limit, date);
            } else if ("-1".equals(accountdc)) {
                PayAccountRptHelper rptHelper = new PayAccountRptHelper();
                srcCollection = rptHelper.getCurrentPageDataCollection(dynamicObjectType, dataSet, start, limit, date);
            }
        }
        dataSet.close();
        // Returns null when accountdc is missing or is neither 1 nor -1.
        return srcCollection;
    }

}
