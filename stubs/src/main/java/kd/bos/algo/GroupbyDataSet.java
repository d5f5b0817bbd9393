/*
 * Stand-in for the platform: a DataSet grouped by fields, groups in order of first appearance,
 * with sum, max and custom aggregates (sum and max skip nulls as SQL does; custom ones get every
 * cell).
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {
    private final DataSet source;
    private final String[] fields;
    private final List<Object[]> aggregates = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] fields) {
        this.source = source;
        this.fields = fields;
    }

    public GroupbyDataSet sum(String field) {
        aggregates.add(new Object[]{"sum", field, field});
        return this;
    }

    public GroupbyDataSet max(String field) {
        aggregates.add(new Object[]{"max", field, field});
        return this;
    }

    public GroupbyDataSet agg(CustomAggFunction<?> function, String field, String alias) {
        aggregates.add(new Object[]{function, field, alias});
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataSet finish() {
        Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<>();
        for (Object[] row : source.rows) {
            List<Object> key = new ArrayList<>();
            for (String field : fields) {
                key.add(DataSet.key(row[source.index(field)]));
            }
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        List<String> columns = new ArrayList<>(Arrays.asList(fields));
        List<Integer> types = new ArrayList<>();
        for (String field : fields) {
            types.add(source.sqlTypes.get(source.index(field)));
        }
        for (Object[] aggregate : aggregates) {
            columns.add((String) aggregate[2]);
            types.add(aggregate[0] instanceof CustomAggFunction ? ((CustomAggFunction<?>) aggregate[0]).getResultType().getSqlType()
                    : source.sqlTypes.get(source.index((String) aggregate[1])));
        }
        List<Object[]> rows = new ArrayList<>();
        for (List<Object[]> group : groups.values()) {
            Object[] out = new Object[columns.size()];
            for (int i = 0; i < fields.length; i++) {
                out[i] = group.get(0)[source.index(fields[i])];
            }
            for (int a = 0; a < aggregates.size(); a++) {
                Object function = aggregates.get(a)[0];
                int index = source.index((String) aggregates.get(a)[1]);
                Object result = function instanceof CustomAggFunction ? ((CustomAggFunction) function).newAggValue() : null;
                for (Object[] row : group) {
                    Object v = row[index];
                    if (v == null && !(function instanceof CustomAggFunction)) {
                        continue;
                    }
                    if (function instanceof CustomAggFunction) {
                        result = ((CustomAggFunction) function).addValue(result, v);
                    } else if ("sum".equals(function)) {
                        result = result == null ? v : add(result, v);
                    } else if (result == null || ((Comparable) v).compareTo(result) > 0) {
                        result = v;
                    }
                }
                out[fields.length + a] = function instanceof CustomAggFunction ? ((CustomAggFunction) function).getResult(result) : result;
            }
            rows.add(out);
        }
        return new DataSet(columns, types, rows);
    }

    private static Object add(Object a, Object b) {
        if (a instanceof BigDecimal || b instanceof BigDecimal) {
            return new BigDecimal(a.toString()).add(new BigDecimal(b.toString()));
        }
        return ((Number) a).longValue() + ((Number) b).longValue();
    }
}
