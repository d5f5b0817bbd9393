/*
 * Stand-in for the platform: copies a data entity with its entry lines; references to other
 * forms' data are shared. With clearPrimaryKeyValue the copy and its lines get id 0 (new).
 */
package kd.bos.dataentity.entity;

import java.util.Map;

public class CloneUtils {
    private final boolean clearPrimaryKeyValue;

    public CloneUtils(boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
        this.clearPrimaryKeyValue = clearPrimaryKeyValue;
    }

    public Object clone(Object source) {
        DynamicObject from = (DynamicObject) source;
        DynamicObject copy = new DynamicObject(from.getDynamicObjectType());
        for (Map.Entry<String, Object> value : from.values.entrySet()) {
            Object v = value.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection lines = (DynamicObjectCollection) v;
                DynamicObjectCollection copies = new DynamicObjectCollection(lines.getDynamicObjectType(), copy);
                for (DynamicObject line : lines) {
                    // entry lines (types with seq) are copied, other forms' data is shared
                    copies.add(line.getDynamicObjectType().getProperty("seq") == null ? line : (DynamicObject) clone(line));
                }
                v = copies;
            }
            copy.values.put(value.getKey(), v);
        }
        if (clearPrimaryKeyValue && copy.getDynamicObjectType().getProperty("id") != null) {
            copy.values.put("id", 0L);
        }
        return copy;
    }
}
