/*
 * Stand-in for the platform: the type of a DataSet column (as a java.sql.Types code).
 */
package kd.bos.algo;

import java.sql.Types;

public class DataType {
    public static final DataType StringType = new DataType(Types.VARCHAR);

    private final int sqlType;

    private DataType(int sqlType) {
        this.sqlType = sqlType;
    }

    public int getSqlType() {
        return sqlType;
    }
}
