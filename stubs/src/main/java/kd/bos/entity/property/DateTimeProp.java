/*
 * Stand-in for the platform: a date-and-time field (not a DateProp).
 */
package kd.bos.entity.property;

import java.util.Date;

public class DateTimeProp extends FieldProp {
    public DateTimeProp(String name, String caption, boolean stored) {
        super(name, "datetime", caption, Date.class, null, stored);
    }
}
