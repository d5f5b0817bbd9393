/*
 * Stand-in for the platform: gives a list's rows page by page; by default the form's stored head
 * fields (basedata as ids) of the rows that pass the list's filters, in the list's order.
 */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListDataProvider {
    private MainEntityType entityType;
    private List<QFilter> qFilters = new ArrayList<>();
    private String orderBy;

    void setContext(MainEntityType entityType, List<QFilter> qFilters, String orderBy) {
        this.entityType = entityType;
        this.qFilters = qFilters;
        this.orderBy = orderBy;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection all = QueryServiceHelper.query(entityType.getName(), entityType.getListFields(),
                qFilters.toArray(new QFilter[0]), orderBy == null ? "id" : orderBy);
        DynamicObjectCollection page = new DynamicObjectCollection(all.getDynamicObjectType(), null);
        page.addAll(all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size())));
        return page;
    }
}
