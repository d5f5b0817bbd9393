/*
 * Stand-in for the platform: a field of a form, made from its metadata type (text, localetext,
 * int, long, decimal, date, datetime, boolean, combo, basedata, mulbasedata); knows its caption
 * and the column it is stored in.
 */
package kd.bos.entity.property;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class FieldProp extends DynamicSimpleProperty {
    private final String fieldType;
    private final String caption;
    private final boolean stored;

    protected FieldProp(String name, String fieldType, String caption, Class<?> valueClass, Object defaultValue, boolean stored) {
        super(name, valueClass, defaultValue);
        this.fieldType = fieldType;
        this.caption = caption;
        this.stored = stored;
    }

    public static FieldProp create(String fieldType, String name, String caption, String ref, boolean stored) {
        switch (fieldType) {
            case "date":
                return new DateProp(name, caption, stored);
            case "datetime":
                return new DateTimeProp(name, caption, stored);
            case "decimal":
                return new DecimalProp(name, caption, stored);
            case "combo":
                return new ComboProp(name, caption, stored);
            case "basedata":
            case "mulbasedata":
                return new BasedataProp(name, fieldType, caption, ref, stored);
            case "boolean":
                return new FieldProp(name, fieldType, caption, Boolean.class, Boolean.FALSE, stored);
            case "int":
                return new FieldProp(name, fieldType, caption, Integer.class, null, stored);
            case "long":
                return new FieldProp(name, fieldType, caption, Long.class, "id".equals(name) ? 0L : null, stored);
            case "text":
            case "localetext":
                return new FieldProp(name, fieldType, caption, String.class, null, stored);
            default:
                throw new IllegalArgumentException("未知字段类型：" + fieldType + " (" + name + ")");
        }
    }

    /** The same field under another name, as a query result column. */
    public FieldProp copy(String name) {
        return create(fieldType, name, caption, null, true);
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isStored() {
        return stored;
    }

    /** Column type in the stand-in database. */
    public String getSqlType() {
        Class<?> c = getPropertyType();
        if (c == Boolean.class) {
            return "BOOLEAN";
        }
        if (c == Integer.class) {
            return "INTEGER";
        }
        if (c == Long.class) {
            return "BIGINT";
        }
        if (c == BigDecimal.class) {
            return "DECIMAL(38,10)";
        }
        if (c == Date.class) {
            return "TIMESTAMP";
        }
        return "VARCHAR";
    }
}
