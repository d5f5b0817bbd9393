/*
 * Stand-in for the platform: a custom aggregate for DataSet.groupBy(...).agg: a start value,
 * each row's value added, the result read at the end.
 */
package kd.bos.algo;

public abstract class CustomAggFunction<T> {
    private final String name;
    private final DataType resultType;

    protected CustomAggFunction(String name, DataType resultType) {
        this.name = name;
        this.resultType = resultType;
    }

    public String getName() {
        return name;
    }

    public DataType getResultType() {
        return resultType;
    }

    public abstract T newAggValue();

    public abstract T addValue(T aggValue, Object value);

    public abstract T combineAggValue(T aggValue, T newValue);

    public abstract Object getResult(T aggValue);
}
