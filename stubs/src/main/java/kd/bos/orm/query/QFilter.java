/*
 * Stand-in for the platform: a query condition. and/or change this filter and return it; the
 * filter becomes SQL with parameters only when a query runs (SqlBuilder). QFilter.of takes an
 * SQL expression over field paths; QFilter.join is an EXISTS on another form.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

public class QFilter {
    final String property;
    final String cp;
    final Object value;
    String expression;
    Object[] expressionParams;
    String joinTarget;
    QFilter joinFilter;
    final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public static QFilter of(String expression, Object... params) {
        QFilter filter = new QFilter(expression, null, null);
        filter.expression = expression;
        filter.expressionParams = params;
        return filter;
    }

    /** An EXISTS on the form that starts target ("form.path"): its path equals this form's field. */
    public static QFilter join(String field, String target, QFilter filter) {
        QFilter join = new QFilter(field, null, null);
        join.joinTarget = target;
        join.joinFilter = filter;
        return join;
    }

    public QFilter and(QFilter filter) {
        return nest("AND", filter);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        return nest("OR", filter);
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public String getProperty() {
        return property;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    private QFilter nest(String op, QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{op, filter});
        }
        return this;
    }

    @Override
    public String toString() {
        String head = expression != null ? expression
                : joinTarget != null ? property + " join " + joinTarget + " (" + joinFilter + ")"
                : property + " " + cp + " " + (value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value);
        for (Object[] nest : nests) {
            head = "(" + head + " " + nest[0] + " " + nest[1] + ")";
        }
        return head;
    }
}
