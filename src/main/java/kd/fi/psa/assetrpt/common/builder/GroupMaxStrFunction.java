/*
 * Custom string aggregate named group_maxstr. addValue folds each row into a running value that
 * keeps the lexicographically greatest string, and getResult returns that value unchanged.
 */
package kd.fi.psa.assetrpt.common.builder;

import kd.bos.algo.CustomAggFunction;
import kd.bos.algo.DataType;

/**
 * 字符串取最大值
 */
public class GroupMaxStrFunction extends CustomAggFunction<String> {
    public GroupMaxStrFunction() {
        super("group_maxstr", DataType.StringType);
    }

    @Override
    public String newAggValue() {
        return "";
    }

    @Override
    public String addValue(String preRowData, Object curRowDataObj) {
        // A null cell counts as "". Ties keep the earlier value, so the rows "B","A","C" give B,
        // then B, then C.
        String curRowData = curRowDataObj == null ? "" : String.valueOf(curRowDataObj);
        return preRowData.compareTo(curRowData) < 0 ? curRowData : preRowData;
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
