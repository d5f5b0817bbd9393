/*
 * Stand-in for the platform: the host's view of a bill form. It starts the form's bill plug-in
 * (metadata "billplugin"): registerListener, new data, afterCreateNewData. Values are set through
 * the model; an F7 click on a basedata field tells its listeners and, unless cancelled, lists the
 * referenced form's rows that pass their filters; save runs the save operation.
 */
package kd.bos.mvc.bill;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.mvc.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class BillView extends FormView {
    private final MainEntityType entityType;
    private final AbstractBillPlugIn plugin;
    private final BillModel model;
    private final Map<String, Control> controls = new HashMap<>();

    public BillView(String formId) {
        entityType = EntityMetadataCache.getDataEntityType(formId);
        formShowParameter.setFormId(formId);
        formShowParameter.setCaption(entityType.getCaption());
        plugin = newPlugin(entityType.getAttribute("billplugin"), new AbstractBillPlugIn() { });
        addControls(entityType.getProperties().values());
        for (EntryProp entry : entityType.getEntries()) {
            addControls(entry.getItemType().getProperties().values());
        }
        model = new BillModel(entityType, plugin);
        plugin.setView(this);
    }

    /** Opens a new bill. */
    public void open() {
        plugin.registerListener(new EventObject(this));
        model.createNewData();
        plugin.afterCreateNewData(new EventObject(this));
    }

    /** The user clicks a basedata field's F7 (on an entry row): the rows offered, or null if cancelled. */
    public DynamicObjectCollection clickF7(String key, int row) {
        if (model.entryOf(key) != null) {
            model.setEntryCurrentRowIndex(model.entryOf(key).getName(), row);
        }
        BasedataEdit edit = (BasedataEdit) controls.get(key);
        IDataEntityProperty property = model.entryOf(key) == null ? entityType.getProperty(key)
                : model.entryOf(key).getItemType().getProperty(key);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(property);
        for (BeforeF7SelectListener listener : edit.getBeforeF7SelectListeners()) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            return null;
        }
        MainEntityType ref = EntityMetadataCache.getDataEntityType(((BasedataProp) property).getBaseEntityId());
        return QueryServiceHelper.query(ref.getName(), ref.getListFields(), event.getCustomQFilters().toArray(new QFilter[0]), "id");
    }

    /** The user saves the bill: the form's save operation. */
    public OperationResult save() {
        return OperationServiceHelper.executeOperate("save", entityType.getName(), new DynamicObject[]{model.getDataEntity()}, OperateOption.create());
    }

    @Override
    public BillModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    private void addControls(Iterable<IDataEntityProperty> properties) {
        for (IDataEntityProperty p : properties) {
            if (p instanceof BasedataProp) {
                controls.put(p.getName(), ((BasedataProp) p).isMulti() ? new MulBasedataEdit() : new BasedataEdit());
            }
        }
    }
}
