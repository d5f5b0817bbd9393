/*
 * Stand-in for the platform: queries on a form's data (select items, QFilters, order by) as
 * plain rows or as a DataSet.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.SqlBuilder;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys) {
        SqlBuilder builder = new SqlBuilder(entityName);
        DB.Result result = builder.query(selectFields, filters, orderBys, 0);
        DynamicObjectType type = builder.resultType();
        DynamicObjectCollection rows = new DynamicObjectCollection(type, null);
        for (Object[] values : result.rows) {
            DynamicObject row = rows.addNew();
            for (int i = 0; i < values.length; i++) {
                // null stays unset, so a property registered later shows its default
                if (values[i] != null) {
                    row.set(result.labels.get(i), values[i]);
                }
            }
        }
        return rows;
    }

    /**
     * This stub ignores algoKey and runs the same query as the overload without it, unlike the
     * platform, which passes the key on with the query.
     */
    public static DynamicObjectCollection query(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return query(entityName, selectFields, filters, orderBys);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, 0);
    }

    /**
     * Here too algoKey is ignored; only top is passed on, with 0 meaning no row limit.
     */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        DB.Result result = new SqlBuilder(entityName).query(selectFields, filters, orderBys, top);
        return new DataSet(new ArrayList<>(result.labels), result.sqlTypes, result.rows);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !new SqlBuilder(entityName).query("id", filters, null, 1).rows.isEmpty();
    }
}
