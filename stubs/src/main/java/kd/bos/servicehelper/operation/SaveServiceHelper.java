/*
 * Stand-in for the platform: writes objects of a form with their entry lines (a new id for id 0);
 * saveOperate runs the form's save operation instead.
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject object : dataEntities) {
            write(object, null, 0);
        }
        return dataEntities;
    }

    public static OperationResult saveOperate(String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        return OperationServiceHelper.executeOperate("save", entityNumber, dataEntities, option);
    }

    /** Gives objects of id 0 (and their lines) new ids. */
    public static void assignIds(DynamicObject object) {
        if (object.getLong("id") == 0) {
            object.set("id", DB.genLongId());
        }
        if (object.getDataEntityType() instanceof MainEntityType) {
            for (EntryProp entry : ((MainEntityType) object.getDataEntityType()).getEntries()) {
                object.getDynamicObjectCollection(entry.getName()).forEach(SaveServiceHelper::assignIds);
            }
        }
    }

    private static void write(DynamicObject object, Object parentId, int seq) {
        assignIds(object);
        DynamicObjectType type = object.getDataEntityType();
        Object id = object.getPkValue();
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        if (parentId != null) {
            columns.add("parentid");
            values.add(parentId);
            object.set("seq", seq);
        }
        for (IDataEntityProperty p : type.getProperties().values()) {
            if (p instanceof FieldProp && ((FieldProp) p).isStored() && !"id".equals(p.getName())) {
                columns.add(p.getName());
                values.add(toColumn(object.get(p.getName())));
            }
        }
        boolean exists = !DB.queryRows("SELECT id FROM " + type.getName() + " WHERE id = ?", Collections.singletonList(id)).rows.isEmpty();
        StringBuilder sql = new StringBuilder(exists ? "UPDATE " + type.getName() + " SET " : "INSERT INTO " + type.getName() + " (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(exists ? " = ?" : "");
        }
        sql.append(exists ? " WHERE id = ?" : ", id) VALUES (" + "?, ".repeat(columns.size()) + "?)");
        values.add(id);
        DB.execute(sql.toString(), values);
        if (type instanceof MainEntityType) {
            for (EntryProp entry : ((MainEntityType) type).getEntries()) {
                DB.execute("DELETE FROM " + entry.getItemType().getName() + " WHERE parentid = ?", Collections.singletonList(id));
                DynamicObjectCollection lines = object.getDynamicObjectCollection(entry.getName());
                for (int i = 0; i < lines.size(); i++) {
                    write(lines.get(i), id, i + 1);
                }
            }
        }
    }

    /** A value as stored: objects by id, several objects as ids joined by commas. */
    private static Object toColumn(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof DynamicObjectCollection) {
            List<String> ids = new ArrayList<>();
            ((DynamicObjectCollection) value).forEach(o -> ids.add(String.valueOf(o.getPkValue())));
            return String.join(",", ids);
        }
        return value == null ? null : value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof java.util.Date ? value : value.toString();
    }
}
