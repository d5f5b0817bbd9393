/*
 * Stand-in for the platform: the data model of an open bill. Values of the head or of an entry
 * row (rows are added as they are written); a basedata value given by id is loaded; a change
 * fires the plug-in's propertyChanged.
 */
package kd.bos.mvc.bill;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BillModel implements IBillModel {
    private final MainEntityType entityType;
    private final AbstractFormPlugin plugin;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private DynamicObject dataEntity;

    public BillModel(MainEntityType entityType, AbstractFormPlugin plugin) {
        this.entityType = entityType;
        this.plugin = plugin;
    }

    public void createNewData() {
        dataEntity = BusinessDataServiceHelper.newDynamicObject(entityType.getName());
    }

    @Override
    public void load(Object pk) {
        DynamicObject loaded = BusinessDataServiceHelper.loadSingle(pk, entityType.getName());
        if (loaded != null) {
            dataEntity = loaded;
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        EntryProp entry = entryOf(key);
        return getValue(key, entry == null ? 0 : getEntryCurrentRowIndex(entry.getName()));
    }

    @Override
    public Object getValue(String key, int row) {
        EntryProp entry = entryOf(key);
        if (entry == null) {
            return dataEntity.get(key);
        }
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry.getName());
        return row >= 0 && row < rows.size() ? rows.get(row).get(key) : null;
    }

    @Override
    public void setValue(String key, Object value) {
        EntryProp entry = entryOf(key);
        setValue(key, value, entry == null ? 0 : getEntryCurrentRowIndex(entry.getName()));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        EntryProp entry = entryOf(key);
        DynamicObject target = dataEntity;
        if (entry != null) {
            DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry.getName());
            while (rows.size() <= row) {
                rows.addNew();
            }
            target = rows.get(row);
            currentRows.put(entry.getName(), row);
        }
        FieldProp property = (FieldProp) target.getDynamicObjectType().getProperty(key);
        Object newValue = convert(property, value);
        Object oldValue = target.get(key);
        if (newValue instanceof DynamicObjectCollection) {
            DynamicObjectCollection values = target.getDynamicObjectCollection(key);
            oldValue = new DynamicObjectCollection(values.getDynamicObjectType(), null);
            ((DynamicObjectCollection) oldValue).addAll(values);
            values.clear();
            values.addAll((DynamicObjectCollection) newValue);
        } else {
            target.set(key, newValue);
        }
        if (!Objects.equals(idOf(oldValue), idOf(newValue))) {
            plugin.propertyChanged(new PropertyChangedArgs(property, new ChangeData[]{new ChangeData(row, oldValue, newValue)}));
        }
    }

    @Override
    public void deleteEntryData(String entryKey) {
        dataEntity.getDynamicObjectCollection(entryKey).clear();
        currentRows.put(entryKey, 0);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    /** The entry holding the field, or null for a head field. */
    public EntryProp entryOf(String key) {
        for (EntryProp entry : entityType.getEntries()) {
            if (entry.getItemType().getProperty(key) != null) {
                return entry;
            }
        }
        if (entityType.getProperty(key) == null) {
            throw new IllegalArgumentException("字段不存在：" + entityType.getName() + "." + key);
        }
        return null;
    }

    /** A value typed as the field wants it: text converted, basedata given by id(s) loaded. */
    private static Object convert(FieldProp property, Object value) {
        if (property instanceof BasedataProp) {
            BasedataProp basedata = (BasedataProp) property;
            if (basedata.isMulti()) {
                DynamicObjectCollection values = (DynamicObjectCollection) basedata.createValue(null);
                for (String id : value == null ? new String[0] : value.toString().split(",")) {
                    if (!id.trim().isEmpty()) {
                        values.add(BusinessDataServiceHelper.loadSingle(id.trim(), basedata.getBaseEntityId()));
                    }
                }
                return values;
            }
            if (value == null || "".equals(value)) {
                return null;
            }
            return value instanceof DynamicObject ? value : BusinessDataServiceHelper.loadSingle(value, basedata.getBaseEntityId());
        }
        if (!(value instanceof String) || ((String) value).isEmpty()) {
            return value;
        }
        Class<?> type = property.getPropertyType();
        if (type == BigDecimal.class) {
            return new BigDecimal((String) value);
        }
        if (type == Integer.class || type == Long.class) {
            return type == Integer.class ? (Object) Integer.valueOf((String) value) : Long.valueOf((String) value);
        }
        if (type == Boolean.class) {
            return Boolean.valueOf((String) value);
        }
        if (type == java.util.Date.class) {
            return java.sql.Timestamp.valueOf(((String) value).length() > 10 ? (String) value : value + " 00:00:00");
        }
        return value;
    }

    private static Object idOf(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof DynamicObjectCollection) {
            StringBuilder ids = new StringBuilder();
            ((DynamicObjectCollection) value).forEach(o -> ids.append(o.getPkValue()).append(','));
            return ids.toString();
        }
        return value;
    }
}
