/*
 * Stand-in for the platform: app parameters. An app's parameters are the fields of its form
 * <app>_appparameter, one row per org; a value not set gives the field's default.
 */
package kd.bos.servicehelper.parameter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AppParameterServiceHelper {
    public static Object getAppParameter(String appId, long orgId, String key) {
        String form = appId + "_appparameter";
        DynamicObjectCollection rows = QueryServiceHelper.query(form, key, new QFilter[]{new QFilter("org", "=", orgId)});
        Object value = rows.isEmpty() ? null : rows.get(0).get(key);
        return value != null ? value : ((DynamicSimpleProperty) EntityMetadataCache.getDataEntityType(form).getProperty(key)).getDefaultValue();
    }
}
