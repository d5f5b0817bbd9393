/*
 * Stand-in for the platform: the user's current choice in a filter panel column.
 */
package kd.bos.entity.filter;

import java.util.List;

public class ControlFilter {
    private final String fieldName;
    private final String compareType;
    private final List<Object> value;

    public ControlFilter(String fieldName, String compareType, List<Object> value) {
        this.fieldName = fieldName;
        this.compareType = compareType;
        this.value = value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getCompareType() {
        return compareType;
    }

    public List<Object> getValue() {
        return value;
    }
}
