/*
 * Stand-in for the platform: a form's runtime metadata; its controls are the form's fields
 * (head and entries) with the captions of the metadata file. A form's id is its number.
 */
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {
    public static String getIdByNumber(String number, MetaCategory category) {
        return number;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(id);
        List<ControlAp<?>> items = new ArrayList<>();
        addControls(items, type.getProperties().values());
        for (EntryProp entry : type.getEntries()) {
            addControls(items, entry.getItemType().getProperties().values());
        }
        return new FormMetadata(items);
    }

    private static void addControls(List<ControlAp<?>> items, Iterable<IDataEntityProperty> properties) {
        for (IDataEntityProperty p : properties) {
            if (p instanceof FieldProp && !"id".equals(p.getName()) && !"seq".equals(p.getName())) {
                items.add(new ControlAp<>(p.getName(), new LocaleString(((FieldProp) p).getCaption())));
            }
        }
    }
}
