/*
 * Serves one list for two account directions, chosen by the accountdc custom parameter: "1" uses
 * ReceAccountRptHelper and "-1" uses PayAccountRptHelper. setFilter adds that helper's date
 * filter to the base filters, and PsaRecePayAccountListProvider loads pages using the same parameters.
 * The two classes share the page cache: the provider sets gotdata after each load and caches
 * totalCount, which the export confirmation shows. Export is rerouted to the helper's own
 * executeReportExport.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.fi.psa.assetrpt.business.reporthelper.PayAccountRptHelper;
import kd.fi.psa.assetrpt.business.reporthelper.ReceAccountRptHelper;

/**
 * 应收应付账款明细表A3
 *
 */
public class PsaRecePayAccountListPlugin extends PsaReportTplListPlugin {

    /**
     * Must equal the key the provider writes, or the skip in setFilter never triggers.
     */
    private static final String GOT_DATA = "gotdata";

    @Override
    public void setFilter(SetFilterEvent e) {
        IPageCache pageCache = getPageCache();
        // Right after a page load the flag is consumed and the filters are left untouched; the
        // next call rebuilds them.
        if (pageCache.get(GOT_DATA) != null) {
            pageCache.remove(GOT_DATA);
            return;
        }

        super.setFilter(e);
        Date date = super.getDate()[0];
        //应收 应付根据传参判断
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        QFilter qFilter = null;
        // Without accountdc, or with a value other than 1 or -1, qFilter stays null.
        if (customParams.containsKey("accountdc")) {
            String accountdc = customParams.get("accountdc").toString();
            if ("1".equals(accountdc)) {
                ReceAccountRptHelper rptHelper = new ReceAccountRptHelper();
                qFilter = rptHelper.getQueryQFilter(date);
            } else if ("-1".equals(accountdc)) {
                PayAccountRptHelper rptHelper = new PayAccountRptHelper();
                qFilter = rptHelper.getQueryQFilter(date);

            }
        }
        // The helper filter, or null in the case above, joins the filters the base left, so its
        // warnings still empty the list.
        e.getQFilters().add(qFilter);
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);

        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // The provider gets the live page cache and parameters so it follows the same accountdc
        // choice and shares cached values.
        PsaRecePayAccountListProvider provider = new PsaRecePayAccountListProvider(getPageCache(), customParams);
        args.setListDataProvider(provider);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        // Only list export is intercepted; the prompt shows the totalCount cached by the
        // provider's last load.
        if ("exportlist_expt".equals(operate.getOperateKey())) {
            //取消原有的导出
            args.setCancel(true);
            //复用确认回调
            String showMsg = String.format(ResManager.loadKDString("当前操作将导出%1$s张%2$s，确定是否导出？", "SAR-P-446248", "fi-psa-assetrpt"),
                getPageCache().get("totalCount"), getView().getFormShowParameter().getCaption());

            this.getView().showConfirm(showMsg, MessageBoxOptions.OKCancel,
                new ConfirmCallBackListener("ExportListCallBackId", this));

        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);

        if ("ExportListCallBackId".equals(event.getCallBackId()) && event.getResult() == MessageBoxResult.Yes) {
            Date date = super.getDate()[0];
            //应收 应付根据传参判断
            String accountdc = this.getView().getFormShowParameter().getCustomParam("accountdc").toString();
            // url stays empty when accountdc is neither 1 nor -1.
            String url = "";
            if ("1".equals(accountdc)) {
                ReceAccountRptHelper rptHelper = new ReceAccountRptHelper();
                url = rptHelper.executeReportExport(date, false);

            } else if ("-1".equals(accountdc)) {
                PayAccountRptHelper rptHelper = new PayAccountRptHelper();
                url = rptHelper.executeReportExport(date, false);
            }
            getView().download(url);
        }
    }
}
