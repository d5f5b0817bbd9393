/*
 * Stand-in for the platform: an entry (lines) of a form; its type is named as its table
 * (<form>_<entry>) and holds id, seq and the entry's fields.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class EntryProp extends DynamicSimpleProperty {
    private final DynamicObjectType itemType;

    public EntryProp(String name, DynamicObjectType itemType) {
        super(name, DynamicObjectCollection.class, null);
        this.itemType = itemType;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    @Override
    public Object createValue(Object owner) {
        return new DynamicObjectCollection(itemType, owner);
    }
}
