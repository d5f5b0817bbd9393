/*
 * Stand-in for the platform: one row of a DataSet, read by column name or index.
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class Row {
    private final List<String> columns;
    private final Object[] values;

    Row(List<String> columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String name) {
        int index = columns.indexOf(name);
        for (int i = 0; index < 0 && i < columns.size(); i++) {
            index = columns.get(i).equalsIgnoreCase(name) ? i : -1;
        }
        if (index < 0) {
            throw new IllegalArgumentException("列不存在：" + name + " " + columns);
        }
        return values[index];
    }

    public Long getLong(int index) {
        return toLong(get(index));
    }

    public Long getLong(String name) {
        return toLong(get(name));
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public Timestamp getTimestamp(String name) {
        Date v = getDate(name);
        return v == null ? null : new Timestamp(v.getTime());
    }

    private static Long toLong(Object v) {
        return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString());
    }
}
