/*
 * Stand-in for the platform: a simple property with its value class and the default that objects
 * read while no value is set.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicSimpleProperty implements IDataEntityProperty {
    private final String name;
    private final Class<?> propertyType;
    private final Object defaultValue;

    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        this.name = name;
        this.propertyType = propertyType;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getName() {
        return name;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    /** The value an object holds before one is set; collection properties give a new collection. */
    public Object createValue(Object owner) {
        return defaultValue;
    }

    /** Whether the value refers to another form's data (its id is then also read as name_id). */
    public boolean isBasedata() {
        return false;
    }
}
