/*
 * Stand-in for the platform: a data entity holding values by property name. Typed getters
 * convert; "a.b" follows a reference; a basedata property x also answers x_id. Setting a property
 * the type lacks throws.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class DynamicObject {
    private final DynamicObjectType type;
    final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null || basedataOfId(name) != null;
    }

    public Object get(String name) {
        IDataEntityProperty property = type.getProperty(name);
        if (property != null) {
            if (values.containsKey(name)) {
                return values.get(name);
            }
            Object value = property instanceof DynamicSimpleProperty ? ((DynamicSimpleProperty) property).createValue(this) : null;
            if (value instanceof Collection) {
                values.put(name, value);
            }
            return value;
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object ref = get(name.substring(0, dot));
            if (ref instanceof DynamicObject) {
                return ((DynamicObject) ref).get(name.substring(dot + 1));
            }
            return ref != null && "id".equals(name.substring(dot + 1)) ? ref : null;
        }
        String basedata = basedataOfId(name);
        if (basedata != null) {
            Object ref = get(basedata);
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        throw new IllegalArgumentException("属性不存在：" + type.getName() + "." + name);
    }

    public void set(String name, Object value) {
        if (type.getProperty(name) == null) {
            throw new IllegalArgumentException("属性不存在：" + type.getName() + "." + name);
        }
        values.put(name, value);
    }

    public Object getPkValue() {
        return type.getProperty("id") == null ? null : get("id");
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        return v.toString();
    }

    public long getLong(String name) {
        return toBigDecimal(get(name)).longValue();
    }

    public int getInt(String name) {
        return toBigDecimal(get(name)).intValue();
    }

    public BigDecimal getBigDecimal(String name) {
        return toBigDecimal(get(name));
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public Date getDate(String name) {
        Object v = get(name);
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        String text = v.toString();
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public LocaleString getLocaleString(String name) {
        Object v = get(name);
        return v == null || v instanceof LocaleString ? (LocaleString) v : new LocaleString(v.toString());
    }

    /** Name of the basedata property x when the given name is x_id, else null. */
    private String basedataOfId(String name) {
        if (!name.endsWith("_id")) {
            return null;
        }
        String base = name.substring(0, name.length() - 3);
        IDataEntityProperty property = type.getProperty(base);
        return property instanceof DynamicSimpleProperty && ((DynamicSimpleProperty) property).isBasedata() ? base : null;
    }

    private static BigDecimal toBigDecimal(Object v) {
        if (v == null) {
            return BigDecimal.ZERO;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof DynamicObject) {
            return toBigDecimal(((DynamicObject) v).getPkValue());
        }
        String text = v.toString().trim();
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
