/*
 * Stand-in for the platform: a combo field with its items (stored value and name).
 */
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;

public class ComboProp extends FieldProp {
    private final List<ValueMapItem> comboItems = new ArrayList<>();

    public ComboProp(String name, String caption, boolean stored) {
        super(name, "combo", caption, String.class, null, stored);
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    @Override
    public FieldProp copy(String name) {
        ComboProp copy = new ComboProp(name, getCaption(), true);
        copy.comboItems.addAll(comboItems);
        return copy;
    }
}
