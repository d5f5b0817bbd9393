/*
 * Stand-in for the platform: typed objects of a form. Objects are read whole (the select list
 * does not narrow them): basedata values are objects of the referenced form with their own
 * fields, entries and references; entries are collections of lines.
 */
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.SqlBuilder;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return loadFromCache(entityName, selectProperties, filters).values().toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (Object[] row : new SqlBuilder(entityName).query("id", filters, "id", 0).rows) {
            objects.put(row[0], loadSingle(row[0], entityName));
        }
        return objects;
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }

    /** The object of the form with this id (a text id is converted), or null. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return read(EntityMetadataCache.getDataEntityType(entityName), Long.valueOf(pk.toString()), new HashMap<>());
    }

    private static DynamicObject read(MainEntityType type, Object id, Map<String, DynamicObject> loaded) {
        String key = type.getName() + "#" + id;
        if (loaded.containsKey(key)) {
            return loaded.get(key);
        }
        DB.Result head = DB.queryRows("SELECT * FROM " + type.getName() + " WHERE id = ?", Collections.singletonList(id));
        if (head.rows.isEmpty()) {
            return null;
        }
        DynamicObject object = new DynamicObject(type);
        loaded.put(key, object);
        fill(object, head.labels, head.rows.get(0), loaded);
        for (EntryProp entry : type.getEntries()) {
            DynamicObjectType lineType = entry.getItemType();
            DB.Result lines = DB.queryRows("SELECT * FROM " + lineType.getName() + " WHERE parentid = ? ORDER BY seq, id", Collections.singletonList(id));
            DynamicObjectCollection collection = object.getDynamicObjectCollection(entry.getName());
            for (Object[] line : lines.rows) {
                fill(collection.addNew(), lines.labels, line, loaded);
            }
        }
        return object;
    }

    private static void fill(DynamicObject object, List<String> labels, Object[] values, Map<String, DynamicObject> loaded) {
        for (int i = 0; i < labels.size(); i++) {
            String name = labels.get(i).toLowerCase();
            IDataEntityProperty property = object.getDynamicObjectType().getProperty(name);
            Object value = values[i];
            if (!(property instanceof FieldProp) || value == null) {
                continue;
            }
            if (property instanceof BasedataProp) {
                MainEntityType ref = EntityMetadataCache.getDataEntityType(((BasedataProp) property).getBaseEntityId());
                if (((BasedataProp) property).isMulti()) {
                    for (String refId : value.toString().split(",")) {
                        if (!refId.trim().isEmpty()) {
                            object.getDynamicObjectCollection(name).add(read(ref, Long.valueOf(refId.trim()), loaded));
                        }
                    }
                    continue;
                }
                value = read(ref, value, loaded);
            }
            object.set(name, value);
        }
    }
}
