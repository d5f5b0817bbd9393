/*
 * Stand-in for the platform: a date field.
 */
package kd.bos.entity.property;

import java.util.Date;

public class DateProp extends FieldProp {
    public DateProp(String name, String caption, boolean stored) {
        super(name, "date", caption, Date.class, null, stored);
    }
}
