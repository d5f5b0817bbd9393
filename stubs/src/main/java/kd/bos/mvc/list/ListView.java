/*
 * Stand-in for the platform: the host's list view of a form. It starts the form's list plug-in
 * (metadata "listplugin") and drives it as the platform would: open (filter panel with the
 * dayidx date column, compare type from "datefilter", and the user's dates), refresh (setFilter
 * with the panel's dayidx filter, the data provider's rows), export (operation exportlist_expt
 * to a CSV file), a confirm answered, a hyperlink clicked. Notifications, shown forms and
 * downloads are recorded.
 */
package kd.bos.mvc.list;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.filter.CommonDateFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.form.events.BeforeQueryOfExportEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.FormView;
import kd.bos.mvc.export.ExportCsvWriter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListView extends FormView implements IListView {
    private static final int PAGE_SIZE = 10000;

    private final MainEntityType entityType;
    private final BillList billList;
    private final AbstractListPlugin plugin;
    private ControlFilters controlFilters;
    private List<QFilter> listFilters = new ArrayList<>();
    private String orderBy;

    public ListView(String formId, Map<String, Object> customParams) {
        entityType = EntityMetadataCache.getDataEntityType(formId);
        formShowParameter.setFormId(formId);
        formShowParameter.setCaption(entityType.getCaption());
        formShowParameter.setCustomParams(customParams);
        billList = new BillList(entityType);
        plugin = newPlugin(entityType.getAttribute("listplugin"), new AbstractListPlugin() { });
        plugin.setView(this);
    }

    /** Opens the list; dates are yyyy-MM-dd (one, or a start and an end), none keeps the defaults. */
    public void open(String... dates) {
        String compareType = entityType.getAttribute("datefilter");
        if (dates.length > 0) {
            controlFilters = new ControlFilters(new ControlFilter("dayidx", compareType, new ArrayList<>(Arrays.asList((Object[]) dates))));
        }
        plugin.registerListener(new EventObject(this));
        List<FilterColumn> columns = new ArrayList<>();
        columns.add(new CommonDateFilterColumn("dayidx", compareType));
        plugin.filterContainerInit(new FilterContainerInitArgs(columns));
    }

    /** The rows of the list's first page. */
    public DynamicObjectCollection refresh() {
        List<QFilter> panel = new ArrayList<>();
        if (controlFilters != null) {
            List<Object> dates = controlFilters.getCurrentControlFilter().getValue();
            panel.add(dates.size() > 1 ? new QFilter("dayidx", ">=", dates.get(0)).and("dayidx", "<=", dates.get(1))
                    : new QFilter("dayidx", "=", dates.get(0)));
        }
        SetFilterEvent event = new SetFilterEvent(billList, panel);
        plugin.setFilter(event);
        listFilters = event.getCustomQFilters() != null ? event.getCustomQFilters() : event.getQFilters();
        orderBy = event.getOrderBy();
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs();
        plugin.beforeCreateListDataProvider(args);
        ListDataProvider provider = args.getListDataProvider() != null ? args.getListDataProvider() : new ListDataProvider();
        provider.setContext(entityType, listFilters, orderBy);
        DynamicObjectCollection rows = provider.getData(0, PAGE_SIZE);
        billList.setRows(rows);
        return rows;
    }

    /** Runs the list export; returns the file written, or null when the plug-in cancelled it. */
    public String export() throws IOException {
        BeforeDoOperationEventArgs operation = new BeforeDoOperationEventArgs(new FormOperate("exportlist_expt"));
        plugin.beforeDoOperation(operation);
        if (operation.isCancel()) {
            return null;
        }
        plugin.beforeQueryOfExport(new BeforeQueryOfExportEvent(this));
        Map<String, IDataEntityProperty> fields = entityType.getAllFields();
        DynamicObject[] values = QueryServiceHelper.query(entityType.getName(), "id," + String.join(",", fields.keySet()),
                listFilters.toArray(new QFilter[0]), orderBy == null ? "id" : orderBy).toArray(new DynamicObject[0]);
        plugin.afterQueryOfExport(new AfterQueryOfExportEvent(values));
        BeforeExportFileEvent fileEvent = new BeforeExportFileEvent(entityType.getCaption());
        plugin.beforeExportFile(fileEvent);
        List<String> headers = new ArrayList<>();
        fields.values().forEach(f -> headers.add(((FieldProp) f).getCaption()));
        // Here the export is written as a CSV file named after the plug-in's file name plus
        // ".csv", while the platform's list export writes a spreadsheet file.
        ExportCsvWriter writer = new ExportCsvWriter(headers.toArray(new String[0]), null, entityType, fileEvent.getFileName() + ".csv", null);
        List<List<Object>> rows = new ArrayList<>();
        for (DynamicObject value : values) {
            List<Object> cells = new ArrayList<>();
            fields.values().forEach(f -> cells.add(cell(value.get(f.getName()), f)));
            rows.add(cells);
        }
        writer.lists2csv(rows);
        writer.close();
        download(writer.getCsvFile().getAbsolutePath());
        return writer.getCsvFile().getAbsolutePath();
    }

    /** The user clicks the hyperlink of the row with this primary key. */
    public void clickHyperLink(Long pk) {
        billList.setCurrentSelectedRowInfo(new ListSelectedRow(pk));
        HyperLinkClickArgs args = new HyperLinkClickArgs();
        plugin.billListHyperLinkClick(args);
        if (!args.isCancel()) {
            // Unless the plug-in cancels, only a show parameter carrying the form id is recorded.
            // The clicked row's key is set on the grid but not passed to the form, while the
            // platform opens the bill of that row.
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId(entityType.getName());
            showForm(parameter);
        }
    }

    public AbstractListPlugin getPlugin() {
        return plugin;
    }

    @Override
    public String getBillFormId() {
        return entityType.getName();
    }

    @Override
    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    @Override
    public IDataModel getModel() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return "billlistap".equals(key) ? (T) billList : null;
    }

    private static Object cell(Object value, IDataEntityProperty field) {
        if (value instanceof Date && field instanceof DateProp) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").format(value);
        }
        if (value instanceof Date && field instanceof DateTimeProp) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value;
    }
}
