/*
 * Stand-in for the platform: rows held in memory with their column names and SQL types.
 * select evaluates items that are not plain columns with H2 over a temporary table of the rows.
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.db.DB;
import kd.bos.orm.query.SqlBuilder;

public class DataSet implements Iterable<Row>, AutoCloseable {
    private static final AtomicInteger TEMP_TABLES = new AtomicInteger();

    final List<String> columns;
    final List<Integer> sqlTypes;
    final List<Object[]> rows;

    public DataSet(List<String> columns, List<Integer> sqlTypes, List<Object[]> rows) {
        this.columns = columns;
        this.sqlTypes = sqlTypes;
        this.rows = rows;
    }

    public DataSet copy() {
        return new DataSet(columns, sqlTypes, new ArrayList<>(rows));
    }

    public DataSet limit(int start, int limit) {
        return new DataSet(columns, sqlTypes, new ArrayList<>(rows.subList(Math.min(start, rows.size()), Math.min(start + limit, rows.size()))));
    }

    /** The number of non-null values of the field (distinct ones when asked). */
    public int count(String field, boolean distinct) {
        int index = index(field);
        List<Object> values = new ArrayList<>();
        for (Object[] row : rows) {
            if (row[index] != null) {
                values.add(key(row[index]));
            }
        }
        return distinct ? new HashSet<>(values).size() : values.size();
    }

    public JoinDataSet join(DataSet right) {
        return new JoinDataSet(this, right, false);
    }

    public JoinDataSet leftJoin(DataSet right) {
        return new JoinDataSet(this, right, true);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    /** Columns as named, or SQL expressions over them with "as alias". */
    public DataSet select(String[] items) {
        List<String> names = new ArrayList<>();
        List<String> expressions = new ArrayList<>();
        boolean plain = true;
        for (String item : items) {
            String[] exprAlias = SqlBuilder.splitAlias(item);
            names.add(exprAlias[1] != null ? exprAlias[1] : exprAlias[0]);
            expressions.add(exprAlias[0]);
            plain &= indexOrMinus(exprAlias[0]) >= 0;
        }
        if (plain) {
            List<Integer> types = new ArrayList<>();
            List<Object[]> selected = new ArrayList<>();
            expressions.forEach(e -> types.add(sqlTypes.get(index(e))));
            for (Object[] row : rows) {
                Object[] values = new Object[expressions.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row[index(expressions.get(i))];
                }
                selected.add(values);
            }
            return new DataSet(names, types, selected);
        }
        return evaluate(names, expressions);
    }

    @Override
    public Iterator<Row> iterator() {
        // Builds a new row list on each call, so this stub's DataSet can be iterated any number of
        // times; the platform's DataSet can be read only once, and copy() is needed there to read
        // it again.
        List<Row> list = new ArrayList<>();
        rows.forEach(values -> list.add(new Row(columns, values)));
        return list.iterator();
    }

    @Override
    public void close() {
    }

    int index(String column) {
        int index = indexOrMinus(column);
        if (index < 0) {
            throw new IllegalArgumentException("列不存在：" + column + " " + columns);
        }
        return index;
    }

    private int indexOrMinus(String column) {
        int index = columns.indexOf(column);
        for (int i = 0; index < 0 && i < columns.size(); i++) {
            index = columns.get(i).equalsIgnoreCase(column) ? i : -1;
        }
        return index;
    }

    /** A value as a key for grouping and joining: numbers compare by value. */
    static Object key(Object value) {
        return value instanceof Number ? new BigDecimal(value.toString()).stripTrailingZeros() : value;
    }

    private DataSet evaluate(List<String> names, List<String> expressions) {
        String table = "tmp_dataset_" + TEMP_TABLES.incrementAndGet();
        StringBuilder create = new StringBuilder("CREATE LOCAL TEMPORARY TABLE ").append(table).append(" (rn__ INTEGER");
        StringBuilder insert = new StringBuilder("INSERT INTO ").append(table).append(" VALUES (?");
        for (int i = 0; i < columns.size(); i++) {
            create.append(", \"").append(columns.get(i).toUpperCase()).append("\" ").append(sqlTypeName(sqlTypes.get(i)));
            insert.append(", ?");
        }
        DB.execute(create.append(')').toString(), new ArrayList<>());
        try {
            for (int r = 0; r < rows.size(); r++) {
                List<Object> values = new ArrayList<>();
                values.add(r);
                values.addAll(Arrays.asList(rows.get(r)));
                DB.execute(insert + ")", values);
            }
            StringBuilder select = new StringBuilder("SELECT ");
            for (int i = 0; i < expressions.size(); i++) {
                String e = expressions.get(i);
                select.append(i == 0 ? "" : ", ").append(indexOrMinus(e) >= 0 ? "\"" + columns.get(indexOrMinus(e)).toUpperCase() + "\"" : e);
            }
            DB.Result result = DB.queryRows(select + " FROM " + table + " ORDER BY rn__", new ArrayList<>());
            return new DataSet(names, result.sqlTypes, result.rows);
        } finally {
            DB.execute("DROP TABLE " + table, new ArrayList<>());
        }
    }

    static String sqlTypeName(int sqlType) {
        switch (sqlType) {
            case Types.BIGINT:
                return "BIGINT";
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return "INTEGER";
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
                return "DECIMAL(38,10)";
            case Types.DATE:
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            case Types.BOOLEAN:
                return "BOOLEAN";
            default:
                return "VARCHAR";
        }
    }

    static Set<String> lower(List<String> names) {
        Set<String> set = new HashSet<>();
        names.forEach(n -> set.add(n.toLowerCase()));
        return set;
    }
}
