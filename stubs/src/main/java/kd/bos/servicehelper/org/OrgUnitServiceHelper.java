/*
 * Stand-in for the platform: the organisation tree of bos_org; the root is the org without a
 * parent (the first by id).
 */
package kd.bos.servicehelper.org;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {
    public static long getRootOrgId() {
        DynamicObjectCollection roots = QueryServiceHelper.query("bos_org", "id", new QFilter[]{new QFilter("parent", "=", null)}, "id");
        return roots.isEmpty() ? 0L : roots.get(0).getLong("id");
    }
}
