/*
 * Stand-in for the platform: a join of two DataSets on one column each (inner, or left keeping
 * unmatched left rows with nulls), then a select over the columns of both.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final boolean leftOuter;
    private String leftField;
    private String rightField;
    private String[] items;

    JoinDataSet(DataSet left, DataSet right, boolean leftOuter) {
        this.left = left;
        this.right = right;
        this.leftOuter = leftOuter;
    }

    /**
     * Each call replaces the stored pair, so only the last on(...) counts in this stub; on the
     * platform, chained on calls add join conditions.
     */
    public JoinDataSet on(String leftField, String rightField) {
        this.leftField = leftField;
        this.rightField = rightField;
        return this;
    }

    public JoinDataSet select(String[] items) {
        this.items = items;
        return this;
    }

    public DataSet finish() {
        List<String> columns = new ArrayList<>(left.columns);
        List<Integer> types = new ArrayList<>(left.sqlTypes);
        List<Integer> rightIndexes = new ArrayList<>();
        for (int i = 0; i < right.columns.size(); i++) {
            if (!DataSet.lower(left.columns).contains(right.columns.get(i).toLowerCase())) {
                columns.add(right.columns.get(i));
                types.add(right.sqlTypes.get(i));
                rightIndexes.add(i);
            }
        }
        int l = left.index(leftField);
        int r = right.index(rightField);
        List<Object[]> rows = new ArrayList<>();
        for (Object[] leftRow : left.rows) {
            boolean matched = false;
            for (Object[] rightRow : right.rows) {
                if (leftRow[l] != null && DataSet.key(leftRow[l]).equals(DataSet.key(rightRow[r]))) {
                    rows.add(combine(leftRow, rightRow, rightIndexes, columns.size()));
                    matched = true;
                }
            }
            if (!matched && leftOuter) {
                rows.add(combine(leftRow, null, rightIndexes, columns.size()));
            }
        }
        DataSet joined = new DataSet(columns, types, rows);
        return items == null ? joined : joined.select(items);
    }

    private static Object[] combine(Object[] leftRow, Object[] rightRow, List<Integer> rightIndexes, int size) {
        Object[] row = new Object[size];
        System.arraycopy(leftRow, 0, row, 0, leftRow.length);
        for (int i = 0; rightRow != null && i < rightIndexes.size(); i++) {
            row[leftRow.length + i] = rightRow[rightIndexes.get(i)];
        }
        return row;
    }
}
