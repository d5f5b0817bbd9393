/*
 * Stand-in for the platform: deletes rows of a form (with their entry lines) by filters or by
 * primary keys (text keys are converted).
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.SqlBuilder;

public class DeleteServiceHelper {
    public static int delete(String entityName, QFilter[] filters) {
        List<Object> ids = new ArrayList<>();
        new SqlBuilder(entityName).query("id", filters, null, 0).rows.forEach(row -> ids.add(row[0]));
        return delete(EntityMetadataCache.getDataEntityType(entityName), ids.toArray());
    }

    public static int delete(MainEntityType type, Object[] pks) {
        int count = 0;
        for (Object pk : pks) {
            List<Object> id = Collections.singletonList(Long.valueOf(pk.toString()));
            for (EntryProp entry : type.getEntries()) {
                DB.execute("DELETE FROM " + entry.getItemType().getName() + " WHERE parentid = ?", id);
            }
            count += DB.execute("DELETE FROM " + type.getName() + " WHERE id = ?", id);
        }
        return count;
    }
}
