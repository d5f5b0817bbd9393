/*
 * Custom string aggregate named group_sumstr. It joins a group's row values into one
 * semicolon-separated string, in the order addValue receives them, and getResult returns that
 * string as is.
 */
package kd.fi.psa.assetrpt.common.builder;

import kd.bos.algo.CustomAggFunction;
import kd.bos.algo.DataType;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串拼接
 */
public class GroupSumStrFunction extends CustomAggFunction<String> {
    public GroupSumStrFunction() {
        super("group_sumstr", DataType.StringType);
    }

    @Override
    public String newAggValue() {
        return "";
    }

    @Override
    public String addValue(String preRowData, Object curRowDataObj) {
        // A null cell adds nothing.
        if (curRowDataObj == null) {
            return preRowData;
        }
        String curRowData = String.valueOf(curRowDataObj);
        // While the running value is empty, the row replaces it, so no leading separator appears:
        // "a" then "b" gives "a;b".
        return StringUtils.isEmpty(preRowData) ? curRowData : preRowData + ";" + curRowData;
    }

    @Override
    public String combineAggValue(String aggValue, String newValue) {
        return null;
    }

    @Override
    public Object getResult(String result) {
        return result;
    }
}
