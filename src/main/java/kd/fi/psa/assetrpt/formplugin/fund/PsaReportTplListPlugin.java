/*
 * Base list plugin shared by the fund report templates: it keeps the chosen report period in the
 * page cache, filters and enriches list and export rows, names export files, opens source bills
 * from hyperlinks and deletes template records on entity events. filterContainerInit writes
 * "startdate" and "enddate" to the cache, and every later step reads them back, falling back to
 * getDefaultStartDate and getDefaultEndDate when they are empty. Subclasses supply the template
 * and source bill numbers, add their own filters in setFilter after calling super, and fill in
 * rows through specialHandler and setDataCheck, which run for both on-screen pages and exported
 * rows.
 */
package kd.fi.psa.assetrpt.formplugin.fund;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.exception.KDBizException;
import kd.bos.filter.CommonDateFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.form.events.BeforeQueryOfExportEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.psa.assetrpt.business.entityhelper.EntityFactory;
import kd.fi.psa.assetrpt.business.entityhelper.ParamSettingEntity;
import kd.fi.psa.assetrpt.business.entityhelper.SubmitOrgSettingEntity;
import kd.fi.psa.assetrpt.business.reporthelper.ReportBaseHelper;
import kd.fi.psa.assetrpt.common.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * ClassName: PsaReportTplListPlugin
 * Description: PSA报表模板列表插件
 */
public class PsaReportTplListPlugin extends AbstractListPlugin implements IEventServicePlugin {
    /**
     * Adding the filter id = -1 empties the result as long as no record carries that id; every
     * blocking check below uses it.
     */
    private static final long NOT_EXIST_ID = -1L;
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        ControlFilters controlFilters = ((IListView) this.getView()).getControlFilters();
        String startDateStr = "";
        String endDateStr = "";
        if (controlFilters != null) {
            ControlFilter currentControlFilter = controlFilters.getCurrentControlFilter();
            // Only a current filter on dayidx is read: compare type 1401 holds a single value
            // taken as the end date, while 1402 holds two values, start then end.
            if ("dayidx".equals(currentControlFilter.getFieldName())) {
                String compareType = currentControlFilter.getCompareType();
                if ("1401".equals(compareType)) {
                    endDateStr = (String) (currentControlFilter.getValue().get(0));
                }
                if ("1402".equals(compareType)) {
                    startDateStr = (String) (currentControlFilter.getValue().get(0));
                    endDateStr = (String) (currentControlFilter.getValue().get(1));
                }
            }
        }
        // Keeps the date picked in the filter, else formats the default end date, else leaves ""
        // so the readers of the cache fall back to the default again.
        endDateStr = StringUtils.isNotEmpty(endDateStr) ? endDateStr : this.getDefaultEndDate() == null ? "" : DateUtils.formatString(this.getDefaultEndDate(), "yyyy-MM-dd");
        startDateStr = StringUtils.isNotEmpty(startDateStr) ? startDateStr : this.getDefaultStartDate() == null ? "" : DateUtils.formatString(this.getDefaultStartDate(), "yyyy-MM-dd");
        this.getPageCache().put("startdate", startDateStr);
        this.getPageCache().put("enddate", endDateStr);
        //设置默认日期条件
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        // The dayidx column is assumed to be a common date filter column; its default values are
        // reset from the resolved dates so the panel shows the same period that the cache holds.
        CommonDateFilterColumn filterColumn = (CommonDateFilterColumn) commonFilterColumns.stream().filter((data)->data.getFieldName().equals("dayidx")).findFirst().orElse(null);
        String selectDimension = filterColumn.getSelectDimension();
        if (StringUtils.isEmpty(selectDimension)) {
            return;
        }
        if ("1401".equals(selectDimension)) {
            filterColumn.setDefaultValue(endDateStr);
        }
        if ("1402".equals(selectDimension)) {
            filterColumn.setDefaultValues(new Object[]{startDateStr, endDateStr});
        }
        // Records the column's dimension in the cache only when it differs from the one stored.
        if (!selectDimension.equals(this.getPageCache().get("comparetype"))) {
            this.getPageCache().put("comparetype", selectDimension);
        }
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> qFilters = e.getQFilters();
        // The dayidx condition is dropped from the query; the period reaches the data only through
        // the cache, getDate and the filters that subclasses build from it.
        qFilters.removeIf(next -> next.getProperty().equals("dayidx"));
        // With no submitting organisation configured, the user is warned and the list is emptied,
        // but later checks still run and may add more notices.
        Map<String, String> orgInfo = EntityFactory.getService(SubmitOrgSettingEntity.class).getOrgInfo();
        if (orgInfo == null || orgInfo.isEmpty()) {
            this.getView().showTipNotification(ResManager.loadKDString("当前报送组织为空，请在“报送组织设置”中维护。", "PSA-W-317304", "fi-psa-assetrpt"));
            qFilters.add(new QFilter("id", "=", NOT_EXIST_ID));
        }

        Date date = this.getDate()[0];
        // A report date later than the current server time also empties the list.
        if (date.after(TimeServiceHelper.now())) {
            this.getView().showTipNotification(ResManager.loadKDString("数据报送日期必须小于等于当前自然日期。", "PSA-P-063072", "fi-psa-assetrpt"));
            qFilters.add(new QFilter("id", "=", NOT_EXIST_ID));
        }
        Object source = e.getSource();
        // The accounts-parameter check applies only when the list shows the
        // psa_reptpl_recepayaccount template.
        if (source instanceof BillList && "psa_reptpl_recepayaccount".equals(((BillList)source).getEntityType().getName())) {
            Map<String, String> paramInfo = EntityFactory.getService(ParamSettingEntity.class).getParamInfo();
            if (paramInfo == null || paramInfo.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("查询失败，请先进行应收应付账款参数设置。", "PSA-P-603708", "fi-psa-assetrpt"));
                qFilters.add(new QFilter("id", "=", NOT_EXIST_ID));
            }
        }
        // The list returned by getQFilters has been edited in place, and it is handed back as the
        // custom filters.
        e.setCustomQFilters(qFilters);
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        String endDateStr = this.getPageCache().get("enddate");
        // The end date is resolved once, when the provider is created; the anonymous provider
        // keeps this value for every page it loads.
        Date endDate = StringUtils.isNotEmpty(endDateStr) ? DateUtils.stringToDate(endDateStr, "yyyy-MM-dd") : this.getDefaultEndDate();
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                // Each page is first passed to the subclass hooks and then given extra properties
                // on its type, so hooks see the rows before dayidx, comcode and comname are
                // registered.
                DynamicObjectCollection dataCollection = super.getData(start, limit);
                PsaReportTplListPlugin.this.specialHandler(dataCollection);
                PsaReportTplListPlugin.this.setDataCheck(dataCollection);
                DynamicObjectType dynType = dataCollection.getDynamicObjectType();
                if (null == dynType.getProperty("dayidx")) {
                    // Registers dayidx with the report end date as its default value, so rows that
                    // have no stored dayidx show the report date.
                    dynType.registerSimpleProperty(new DynamicSimpleProperty("dayidx", Date.class, endDate));
                }
                Map<String, String> orgInfo = EntityFactory.getService(SubmitOrgSettingEntity.class).getOrgInfo();
                String comcode = "";
                String comname = "";
                if (orgInfo != null && orgInfo.size() > 0) {
                    comcode = orgInfo.get("uniformsocialcreditcode");
                    comname = orgInfo.get("ffirmname");
                }
                // Organisation code and name are added only when non-empty; otherwise those
                // properties stay absent from the type.
                if (StringUtils.isNotEmpty(comcode)) {
                    dynType.registerSimpleProperty(new DynamicSimpleProperty("comcode", String.class, comcode));
                }
                if (StringUtils.isNotEmpty(comname)) {
                    dynType.registerSimpleProperty(new DynamicSimpleProperty("comname", String.class, comname));
                }
                return dataCollection;
            }
        });
    }
    
    /**
     * Empty hook that subclasses override to check or adjust a loaded page; it runs after
     * specialHandler.
     */
    public void setDataCheck(DynamicObjectCollection dataCollection) {
    }
    
    /**
     * Returns {end, start}: index 0 is the end date and index 1 the start date, each taken from
     * the cache or, when empty, from the defaults.
     */
    public Date[] getDate() {

        String endDateStr = this.getPageCache().get("enddate");
        Date endDate = StringUtils.isNotEmpty(endDateStr) ? DateUtils.stringToDate(endDateStr, "yyyy-MM-dd") : this.getDefaultEndDate();
        String startDateStr = this.getPageCache().get("startdate");
        Date startDate = StringUtils.isNotEmpty(startDateStr) ? DateUtils.stringToDate(startDateStr, "yyyy-MM-dd") : this.getDefaultStartDate();
        return new Date[]{endDate, startDate};
    }

    /**
     * 获取结束时间+1天(未选择时取默认结束时间)与开始时间
     */
    public Date[] getLongDate() {

        String endDateStr = this.getPageCache().get("enddate");
        // One day is added only to a cached end date; when the cache is empty the default end date
        // is returned unchanged.
        Date endDate = StringUtils.isNotEmpty(endDateStr) ? DateUtils.getNextDay(DateUtils.stringToDate(endDateStr, "yyyy-MM-dd"),1) : this.getDefaultEndDate();
        String startDateStr = this.getPageCache().get("startdate");
        Date startDate = StringUtils.isNotEmpty(startDateStr) ? DateUtils.stringToDate(startDateStr, "yyyy-MM-dd") : this.getDefaultStartDate();
        return new Date[]{endDate, startDate};
    }

    /**
     * Empty hook for subclasses to rewrite rows in place; it receives both list pages and export
     * rows.
     */
    public void specialHandler(List<DynamicObject> dataCollection) {
    }

    /**
     * Passes the rows together with the list's bill form id to ReportBaseHelper, which picks the
     * entry ids that the subclass must load further.
     */
    public Set<Long> getNeedSelectEntryIds(List<DynamicObject> dataCollection) {
        String formId = ((ListView)this.getView()).getBillFormId();
        Set<Long> entryIds = ReportBaseHelper.getNeedSelectEntryIds(dataCollection, formId);
        return entryIds;
    }

    @Override
    public void beforeQueryOfExport(BeforeQueryOfExportEvent e) {
        super.beforeQueryOfExport(e);
    }

    public void afterQueryOfExport(AfterQueryOfExportEvent e) {
        DynamicObject[] queryValues = e.getQueryValues();
        // The list holds the same DynamicObject instances as the event array, so changes made by
        // specialHandler, setDataCheck and the loop below show up in the exported values.
        List<DynamicObject> queryValueList = Arrays.stream(queryValues).collect(Collectors.toList());
        this.specialHandler(queryValueList);
        DynamicObjectCollection checkCollection = new DynamicObjectCollection();
        checkCollection.addAll(queryValueList);
        this.setDataCheck(checkCollection);

        Iterator<DynamicObject> iterator = queryValueList.iterator();
        Map<String, String> orgInfo = EntityFactory.getService(SubmitOrgSettingEntity.class).getOrgInfo();
        String comcode = "";
        String comname = "";
        if (orgInfo != null && !orgInfo.isEmpty()) {
            comcode = orgInfo.get("uniformsocialcreditcode");
            comname = orgInfo.get("ffirmname");
        }
        String endDateStr = this.getPageCache().get("enddate");
        Date endDate = StringUtils.isNotEmpty(endDateStr) ? DateUtils.stringToDate(endDateStr, "yyyy-MM-dd") : this.getDefaultEndDate();

        while (iterator.hasNext()) {
            DynamicObject next = iterator.next();
            // Export rows do not go through the list provider, so dayidx and the organisation
            // fields are filled here with the same values that the provider registers as defaults.
            if (next.getDate("dayidx") == null) {
                next.set("dayidx", endDate);
            }

            // Organisation fields are written only when both are empty, so a row that already has
            // either one keeps both.
            if (StringUtils.isEmpty(next.getString("comcode")) && StringUtils.isEmpty(next.getString("comname"))) {
                next.set("comcode", comcode);
                next.set("comname", comname);
            }
        }
    }

    public void beforeExportFile(BeforeExportFileEvent e) {
        String fileName = e.getFileName();
        String reportTypeName = this.getView().getFormShowParameter().getCaption();
        Map<String, String> orgInfo = EntityFactory.getService(SubmitOrgSettingEntity.class).getOrgInfo();
        String serialNumber = orgInfo.get("centralserialnumber");
        String orgName = orgInfo.get("ffirmname");
        String endDateStr = this.getPageCache().get("enddate");
        Date endDate = StringUtils.isNotEmpty(endDateStr) ? DateUtils.stringToDate(endDateStr, "yyyy-MM-dd") : this.getDefaultEndDate();
        String date = endDate == null ? "" : DateUtils.formatString(endDate, "yyyy-MM-dd");
        // The organisation name is cut to its first 50 characters before it goes into the file
        // name.
        if (orgName != null && orgName.length() > 50) {
            orgName = orgName.substring(0, 50);
        }

        // With serial S, organisation O, caption C and end date D the name is S_O_C_01_D; when
        // there is no serial it is O_C_01_D.
        if (kd.bos.dataentity.utils.StringUtils.isEmpty(serialNumber)) {
            fileName = orgName + "_" + reportTypeName + "_01_" + date;
        } else {
            fileName = serialNumber + "_" + orgName + "_" + reportTypeName + "_01_" + date;
        }
        e.setFileName(fileName);
    }

    /**
     * Handles business events: for an entity event carrying keys, it deletes the records of this
     * plugin's template entity whose primary keys are those keys. Other events and empty key lists
     * are ignored, and the method always returns null.
     */
    public Object handleEvent(KDBizEvent evt) {
        if (evt instanceof EntityEvent) {
            EntityEvent entityEvent = (EntityEvent) evt;
            List<String> businessKeys = entityEvent.getBusinesskeys();
            if (!CollectionUtils.isEmpty(businessKeys)) {
                String billNumber = this.getBillNumber();
                // The base getBillNumber returns null, so a subclass that does not override it
                // makes this handler throw.
                if (StringUtils.isEmpty(billNumber)) {
                    throw new KDBizException(ResManager.loadKDString("单据标识不存在。", "PSA-E-146388", "fi-psa-assetrpt"));
                }
                DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType(this.getBillNumber()), businessKeys.toArray());
            }
        }
        return null;
    }

    /**
     * Subclasses return their template entity number; handleEvent depends on it.
     */
    public String getBillNumber(){
        return null;
    }
    /**
     * Subclasses return the source bill form to open for a row; the row key is passed in so the
     * choice can depend on it.
     */
    public String getHyperLinkNumber(Long selectedRowPkId){
        return null;
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancels the platform's default hyperlink handling and opens the source bill in its
        // place.
        args.setCancel(true);
        BillList billList = (BillList)this.getControl("billlistap");
        billList.getCurrentListAllRowCollection();
        ListSelectedRow currentSelectedRowInfo = billList.getCurrentSelectedRowInfo();
        Long id = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
        // The row key is mapped through getOriginalPkid before the form is chosen, so subclasses
        // whose rows carry another id can return the bill's own key.
        id = this.getOriginalPkid(id);

        // 根据对应列表判断单据
        String billNumber = this.getHyperLinkNumber(id);
        if (StringUtils.isEmpty(billNumber)) {
            this.getView().showTipNotification(ResManager.loadKDString("单据标识不存在。", "PSA-E-146388", "fi-psa-assetrpt"));
            return;
        }
        try {
            // Looking up the metadata throws for an unknown form number; that failure is turned
            // into a notice, so no form is opened.
            EntityMetadataCache.getDataEntityType(billNumber);
        } catch (Exception e) {
            this.getView().showTipNotification(ResManager.loadKDString("元数据不存在。", "PSA-E-435082", "fi-psa-assetrpt"));
            return;
        }
        Map<String, Object> openParameter = new HashMap<>();
        Map<String, Object> customParams = new HashMap<>();
        openParameter.put("formId", billNumber);
        openParameter.put("pkId", String.valueOf(id));
        FormShowParameter showParameter = FormShowParameter.createFormShowParameter(openParameter);
        showParameter.setCustomParams(customParams);
        // The bill opens read-only in a new main tab, keyed by the mapped id.
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.VIEW);
        this.getView().showForm(showParameter);
    }

    /**
     * 获取点击超链接的单据id(一些单据是在行号中显示的id,需要转换一下)
     */
    public Long getOriginalPkid(Long pkid){
        return pkid;
    }

    /**
     * 获取默认的结束时间
     */
    public Date getDefaultEndDate() {
        // 获取当前月之前的一个月月末日
        return DateUtils.getLastDateOfAnyMonth(new Date(),-1);
    }
    /**
     * 获取默认的开始时间
     */
    public Date getDefaultStartDate() {
        // 获取当前月之前的一个月月初日
        return DateUtils.getFirstDateOfAnyMonth(new Date(),-1);
    }
}
