/*
 * Stand-in for the platform: the data type of a form, read from its metadata file: fields,
 * entries, app, caption, the plug-ins and the operations (plug-ins and validators per key).
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

public class MainEntityType extends DynamicObjectType {
    private final String appId;
    private final String caption;
    private final Map<String, String> attributes;
    private final Map<String, List<String>> operationPlugins = new LinkedHashMap<>();
    private final Map<String, List<String>> operationValidators = new LinkedHashMap<>();

    public MainEntityType(String name, String appId, String caption, Map<String, String> attributes) {
        super(name);
        this.appId = appId;
        this.caption = caption;
        this.attributes = attributes;
    }

    public String getAppId() {
        return appId;
    }

    public String getCaption() {
        return caption;
    }

    /** A form attribute of the metadata file (billplugin, listplugin, datefilter ...). */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /** The fields of the form's head, in metadata order. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        getProperties().forEach((name, property) -> {
            if (property instanceof FieldProp && !"id".equals(name)) {
                fields.put(name, property);
            }
        });
        return fields;
    }

    /** "id" and the stored head fields, as a select list (what lists and F7 lists show). */
    public String getListFields() {
        StringBuilder select = new StringBuilder("id");
        getAllFields().values().forEach(f -> select.append(((FieldProp) f).isStored() ? "," + f.getName() : ""));
        return select.toString();
    }

    public List<EntryProp> getEntries() {
        List<EntryProp> entries = new ArrayList<>();
        getProperties().values().forEach(p -> {
            if (p instanceof EntryProp) {
                entries.add((EntryProp) p);
            }
        });
        return entries;
    }

    public void addOperation(String key, String plugin, String validator) {
        if (plugin != null) {
            operationPlugins.computeIfAbsent(key, k -> new ArrayList<>()).add(plugin);
        }
        if (validator != null) {
            operationValidators.computeIfAbsent(key, k -> new ArrayList<>()).add(validator);
        }
    }

    public List<String> getOperationPlugins(String key) {
        return operationPlugins.getOrDefault(key, new ArrayList<>());
    }

    public List<String> getOperationValidators(String key) {
        return operationValidators.getOrDefault(key, new ArrayList<>());
    }
}
