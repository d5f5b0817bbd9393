/*
 * Stand-in for the platform: a date column of the filter panel; its dimension is the compare
 * type (1401 one date, 1402 a start and an end) and it shows default values.
 */
package kd.bos.filter;

public class CommonDateFilterColumn extends FilterColumn {
    private final String selectDimension;
    private Object[] defaultValues;

    public CommonDateFilterColumn(String fieldName, String selectDimension) {
        super(fieldName);
        this.selectDimension = selectDimension;
    }

    public String getSelectDimension() {
        return selectDimension;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValues = new Object[]{defaultValue};
    }

    public void setDefaultValues(Object[] defaultValues) {
        this.defaultValues = defaultValues;
    }
}
