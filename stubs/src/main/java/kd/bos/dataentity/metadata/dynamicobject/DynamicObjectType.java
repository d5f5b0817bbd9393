/*
 * Stand-in for the platform: a named set of properties. registerSimpleProperty adds (or replaces)
 * one later; objects already made then read its default.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicObjectType {
    private final String name;
    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }

    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }

    public void registerSimpleProperty(DynamicSimpleProperty property) {
        properties.put(property.getName(), property);
    }
}
