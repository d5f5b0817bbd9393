/*
 * Stand-in for the platform: a decimal field.
 */
package kd.bos.entity.property;

import java.math.BigDecimal;

public class DecimalProp extends FieldProp {
    public DecimalProp(String name, String caption, boolean stored) {
        super(name, "decimal", caption, BigDecimal.class, null, stored);
    }
}
