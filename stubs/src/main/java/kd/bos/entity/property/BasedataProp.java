/*
 * Stand-in for the platform: a basedata field (one row of the referenced form) or a mulbasedata
 * field (several rows; stored as their ids joined by commas). Loaded objects hold the referenced
 * objects, query rows hold the id.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;

public class BasedataProp extends FieldProp {
    private final String baseEntityId;

    public BasedataProp(String name, String fieldType, String caption, String baseEntityId, boolean stored) {
        super(name, fieldType, caption, "basedata".equals(fieldType) ? DynamicObject.class : DynamicObjectCollection.class, null, stored);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public boolean isMulti() {
        return "mulbasedata".equals(getFieldType());
    }

    @Override
    public boolean isBasedata() {
        return !isMulti();
    }

    @Override
    public Object createValue(Object owner) {
        return isMulti() ? new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(baseEntityId), owner) : null;
    }

    @Override
    public String getSqlType() {
        return isMulti() ? "VARCHAR" : "BIGINT";
    }

    @Override
    public FieldProp copy(String name) {
        return new BasedataProp(name, "basedata", getCaption(), baseEntityId, true);
    }
}
