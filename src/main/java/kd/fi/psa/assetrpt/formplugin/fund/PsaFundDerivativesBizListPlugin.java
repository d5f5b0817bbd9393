/*
 * Replaces the standard list loading with one that re-queries psa_funderivative rows for the
 * report date and groups them by their hash field, then lets FundDerivativesBizRptHelper build the
 * page. The inner provider's getData discards the platform rows and calls handleCollection, which
 * caches the number of distinct hash groups under realListSize. The export button is intercepted:
 * a confirm box shows that cached count, and on Yes the same handleCollection fills a plain
 * string-typed collection that RptExportCsvHelper turns into a download. Both paths take the
 * report date from getDate()[0].
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.business.entityhelper.EntityFactory;
import kd.fi.psa.assetrpt.business.entityhelper.SubmitOrgSettingEntity;
import kd.fi.psa.assetrpt.business.reporthelper.FundDerivativesBizRptHelper;
import kd.fi.psa.assetrpt.business.reporthelper.RptExportCsvHelper;
import kd.fi.psa.assetrpt.common.enums.ReportTypeEnum;
import kd.fi.psa.assetrpt.common.util.DateUtils;

/**
 * 资金衍生品业务规模统计报送（套保投机头寸)
 */
public class PsaFundDerivativesBizListPlugin extends PsaReportTplListPlugin implements IEventServicePlugin {

    private static final Log logger  = LogFactory.getLog(PsaFundDerivativesBizListPlugin.class);

    @Override
    public void setFilter(SetFilterEvent e) {
        //手动过滤
        List<QFilter> qFilters = e.getQFilters();
        // Base filters are dropped so only the helper's date filter applies; the export path
        // rebuilds this same filter on its own.
        qFilters.clear();
        FundDerivativesBizRptHelper derivativesBizRptHelper = new FundDerivativesBizRptHelper();
        qFilters.add(derivativesBizRptHelper.getQueryQFilter(super.getDate()[0]));
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Swapping the provider routes every page load through handleCollection.
        FundDerivativesBizListProvider provider = new FundDerivativesBizListProvider();
        args.setListDataProvider(provider);
    }

    class FundDerivativesBizListProvider extends ListDataProvider {
        /**
         * Returns the group count cached by the last handleCollection, or 0 when none is cached; a
         * non-numeric value would make parseInt throw.
         */
        public int getRealCount(){
            String listSize = getPageCache().get("realListSize");
            return listSize == null ? 0 : Integer.parseInt(listSize);
        }

        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            // The parent load only supplies a collection of the list's row type; its rows are
            // cleared and replaced inside handleCollection.
            DynamicObjectCollection collections = super.getData(start, limit);
            handleCollection(collections, start, limit, getQFilters());
            return collections;
        }
    }

    /**
     * Rebuilds collections for one page from a fresh query with the given filters; start and limit
     * are passed unchanged to the static helper.
     */
    public void handleCollection(DynamicObjectCollection collections, int start, int limit,
                                 List<QFilter> qFilters){
        //清空列表数据
        collections.clear();
        //获取当前组织
        Map<String, String> orgInfo = EntityFactory.getService(SubmitOrgSettingEntity.class).getOrgInfo();
        // With no submitting organization the list stays empty and the cached count is removed, so
        // getRealCount falls back to 0 rather than reporting an earlier load.
        if(orgInfo.isEmpty()){
            getView().showTipNotification(ResManager.loadKDString("当前报送组织为空，请在“报送组织设置”中维护。",
                "PSA-W-317304", "fi-psa-assetrpt"));
            //清除总条数缓存
            getPageCache().remove("realListSize");
            return;
        }


        long startTime = System.currentTimeMillis();
        //查询报告期数据，按hash分组
        String selectFields = "datacheck,errormsg,orgcode,orgname,tradetype,tradingvarieties,billtype," +
            "netholdings,eoprisk, ytdcommodityderivatives,ytdcurrencyderivatives,ytdtradingvolume," +
            "amount,hash,isrecalculate,isomorphism,org,org.id as orgid,org.number,currency,currency.number,bizdate,billno";

        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("psa_funderivative", selectFields, qFilters.toArray(new QFilter[]{}), "orgname asc");
        // Counts groups, not rows: five rows whose hash values are a, a, b, c, c give a count of
        // 3.
        long  listSize = dynamicObjects.stream().map(obj->obj.getString("hash")).distinct().count();
        // LinkedHashMap keeps groups in first-appearance order, so they follow the query's orgname
        // ascending order.
        Map<String, List<DynamicObject>> dynamicObjectMap = dynamicObjects.stream()
            .collect(Collectors.groupingBy(r -> r.getString("hash"), LinkedHashMap::new, Collectors.toList()));

        //缓存总条数
        getPageCache().put("realListSize", String.valueOf(listSize));
        // This is the helper's static method of the same name, not a recursive call.
        FundDerivativesBizRptHelper.handleCollection(collections, dynamicObjectMap, start, limit, super.getDate()[0]);
        // Integer division logs whole seconds, so a 1800 ms load is logged as 1.
        logger.info("load fundDerivativesBiz reportData cost time:" + ((System.currentTimeMillis() - startTime)/1000));
    }

    @Override
    public String getBillNumber() {
        return "psa_funderivative";
    }

    /**
     * 单据导出提示显示总条数
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        // Only the list export is cancelled and replaced; other operations pass through after the
        // base handling.
        if ("exportlist_expt".equals(operate.getOperateKey())){
            //取消原有的导出
            args.setCancel(true);
            //复用确认回调
            String showMsg = String.format(ResManager.loadKDString("当前操作将导出%1$s张%2$s，确定是否导出？",
                "PSA-P-245108", "fi-psa-assetrpt"), getPageCache().get("realListSize"), getView().getFormShowParameter().getCaption());
            this.getView().showConfirm(showMsg, MessageBoxOptions.OKCancel,
                new ConfirmCallBackListener("ExportListCallBackId", this));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);
        //根据回调ID来判断是哪个弹窗
        if("ExportListCallBackId".equals(event.getCallBackId()) && event.getResult() == MessageBoxResult.Yes){
            // Every exported column is registered as a string property on a standalone type named
            // queryplain.
            DynamicObjectType type = new DynamicObjectType("queryplain");
            type.registerSimpleProperty(new DynamicSimpleProperty("datacheck", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("errormsg", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("orgcode", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("orgname", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("tradetype", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("tradingvarieties", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("billtype", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("netholdings", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("eoprisk", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("ytdcommodityderivatives", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("ytdcurrencyderivatives", String.class,null));
            type.registerSimpleProperty(new DynamicSimpleProperty("ytdtradingvolume", String.class,null));
            DynamicObjectCollection dynamicObjects = new DynamicObjectCollection(type, null);

            FundDerivativesBizRptHelper fundDerivativesBizRptHelper = new FundDerivativesBizRptHelper();
            // Loads up to 100000 rows from offset 0 with a freshly built date filter instead of
            // the list's current filters; this call also rewrites the cached realListSize.
            this.handleCollection(dynamicObjects,0, 100000, Arrays.asList(fundDerivativesBizRptHelper.getQueryQFilter( super.getDate()[0]).toArray()));

            //导出参数
            HashMap<String, String> params = new HashMap<>(2);
            // A missing report date is sent as an empty string rather than null.
            params.put("enddate", super.getDate()[0]==null ? "":DateUtils.formatString( super.getDate()[0],"yyyy-MM-dd"));
            params.put("reporttype", ReportTypeEnum.FINADERIBUSINESS.getValue());

            // The helper returns the URL of the generated file, which the view then downloads.
            String url = RptExportCsvHelper.export(dynamicObjects, "psa_funderivative", "psa_funderivative_EXPT_S", params, false);
            getView().download(url);
        }
    }

}
