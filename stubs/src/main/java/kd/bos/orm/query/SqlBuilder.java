/*
 * Stand-in for the platform: turns a query on a form (select items, QFilters, order by) into SQL
 * on the stand-in database. Field paths become columns: a path through a basedata field joins
 * the referenced form, a path into an entry joins its lines (one row per line), x_id is the id of
 * basedata x. Filter values become parameters; SQL text given by the caller (expressions,
 * QFilter.of) is used as it is, with its field paths replaced by columns.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

public class SqlBuilder {
    private static final Pattern PATH = Pattern.compile("[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)*");
    private static final Set<String> KEYWORDS = Set.of("and", "or", "not", "null", "is", "in", "like", "between", "case",
            "when", "then", "else", "end", "as", "true", "false", "exists", "select", "from", "where", "asc", "desc", "distinct");

    private final List<Object> params = new ArrayList<>();
    private final Scope root;
    private int aliasSeq;
    private final List<String> names = new ArrayList<>();
    private final List<DynamicSimpleProperty> properties = new ArrayList<>();

    public SqlBuilder(String formNumber) {
        root = new Scope(EntityMetadataCache.getDataEntityType(formNumber));
    }

    /** Runs "select items from the form where filters order by ..." (top 0 = all rows). */
    public DB.Result query(String selectFields, QFilter[] filters, String orderBy, int top) {
        StringBuilder select = new StringBuilder();
        for (String item : splitTopLevel(selectFields)) {
            String[] exprAlias = splitAlias(item);
            String name = exprAlias[1] != null ? exprAlias[1] : exprAlias[0];
            String sql;
            if (isPath(exprAlias[0])) {
                Column column = root.resolve(exprAlias[0]);
                sql = column.sql;
                properties.add(column.property.copy(name));
            } else {
                sql = translate(exprAlias[0], root, new HashMap<>());
                properties.add(new DynamicSimpleProperty(name, Object.class, null));
            }
            select.append(select.length() == 0 ? "" : ", ").append(sql).append(" AS c").append(names.size());
            names.add(name);
        }
        String where = where(filters);
        StringBuilder order = new StringBuilder();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String item : splitTopLevel(orderBy)) {
                String[] parts = item.trim().split("\\s+");
                order.append(order.length() == 0 ? " ORDER BY " : ", ").append(isPath(parts[0]) ? root.resolve(parts[0]).sql : parts[0])
                        .append(parts.length > 1 ? " " + parts[1] : "");
            }
        }
        String sql = "SELECT " + select + " FROM " + root.from() + where + order + (top > 0 ? " LIMIT " + top : "");
        DB.Result result = DB.queryRows(sql, params);
        result.labels.clear();
        result.labels.addAll(names);
        return result;
    }

    /** The result rows' type: one property per select item, named by its alias or as written. */
    public DynamicObjectType resultType() {
        DynamicObjectType type = new DynamicObjectType(root.form.getName());
        properties.forEach(type::registerSimpleProperty);
        return type;
    }

    /** " WHERE ..." for the filters (null filters skipped), or "". */
    private String where(QFilter[] filters) {
        StringBuilder where = new StringBuilder();
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                where.append(where.length() == 0 ? " WHERE " : " AND ").append(condition(filter, root, new HashMap<>()));
            }
        }
        return where.toString();
    }

    private String condition(QFilter f, Scope scope, Map<String, Scope> named) {
        String head;
        if (f.expression != null) {
            head = "(" + translate(f.expression, scope, named) + ")";
            params.addAll(Arrays.asList(f.expressionParams));
        } else if (f.joinTarget != null) {
            int dot = f.joinTarget.indexOf('.');
            Scope inner = new Scope(EntityMetadataCache.getDataEntityType(f.joinTarget.substring(0, dot)));
            String innerColumn = inner.resolve(f.joinTarget.substring(dot + 1)).sql;
            String outerColumn = scope.resolve(f.property).sql;
            Map<String, Scope> withInner = new HashMap<>(named);
            withInner.put(inner.form.getName(), inner);
            String filter = f.joinFilter == null ? "" : " AND " + condition(f.joinFilter, scope, withInner);
            head = "EXISTS (SELECT 1 FROM " + inner.from() + " WHERE " + innerColumn + " = " + outerColumn + filter + ")";
        } else {
            head = compare(scope.resolve(f.property), f.cp.trim().toLowerCase(), f.value);
        }
        for (Object[] nest : f.nests) {
            head = "(" + head + " " + nest[0] + " " + condition((QFilter) nest[1], scope, named) + ")";
        }
        return head;
    }

    private String compare(Column column, String cp, Object value) {
        if ("in".equals(cp) || "not in".equals(cp)) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Collection) {
                values.addAll((Collection<?>) value);
            } else if (value instanceof Object[]) {
                values.addAll(Arrays.asList((Object[]) value));
            } else {
                values.add(value);
            }
            if (values.isEmpty()) {
                return "in".equals(cp) ? "1 = 0" : "1 = 1";
            }
            StringBuilder marks = new StringBuilder();
            for (Object v : values) {
                marks.append(marks.length() == 0 ? "?" : ", ?");
                params.add(bind(v, column.property));
            }
            return column.sql + ("in".equals(cp) ? " IN (" : " NOT IN (") + marks + ")";
        }
        if ("!=".equals(cp) || "<>".equals(cp)) {
            cp = "<>";
        } else if (!Set.of("=", ">", ">=", "<", "<=").contains(cp)) {
            throw new IllegalArgumentException("不支持的比较符：" + cp);
        }
        if (value == null && ("=".equals(cp) || "<>".equals(cp))) {
            return column.sql + ("=".equals(cp) ? " IS NULL" : " IS NOT NULL");
        }
        params.add(bind(value, column.property));
        return column.sql + " " + cp + " ?";
    }

    /** A filter value as a parameter: objects by id, a Boolean against a non-boolean column as "1"/"0". */
    private static Object bind(Object value, FieldProp property) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean && property.getPropertyType() != Boolean.class) {
            return (Boolean) value ? "1" : "0";
        }
        return value instanceof LocaleString ? value.toString() : value;
    }

    /** Replaces the field paths in SQL text by columns; other words and literals stay as written. */
    private String translate(String text, Scope scope, Map<String, Scope> named) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\'') {
                int end = text.indexOf('\'', i + 1);
                end = end < 0 ? text.length() - 1 : end;
                out.append(text, i, end + 1);
                i = end + 1;
            } else if (Character.isLetter(c) || c == '_') {
                int end = i;
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_'
                        || text.charAt(end) == '.' && end + 1 < text.length() && Character.isLetter(text.charAt(end + 1)))) {
                    end++;
                }
                String word = text.substring(i, end);
                String rest = text.substring(end).trim();
                out.append(KEYWORDS.contains(word.toLowerCase()) || rest.startsWith("(") ? word : column(word, scope, named));
                i = end;
            } else if (Character.isDigit(c)) {
                int end = i;
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '.')) {
                    end++;
                }
                out.append(text, i, end);
                i = end;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static String column(String path, Scope scope, Map<String, Scope> named) {
        int dot = path.indexOf('.');
        try {
            if (dot > 0 && named.containsKey(path.substring(0, dot))) {
                return named.get(path.substring(0, dot)).resolve(path.substring(dot + 1)).sql;
            }
            return scope.resolve(path).sql;
        } catch (IllegalArgumentException e) {
            return path;
        }
    }

    private static boolean isPath(String expr) {
        return PATH.matcher(expr).matches() && !KEYWORDS.contains(expr.toLowerCase());
    }

    /** Positions of the characters outside quotes and parentheses. */
    private static List<Integer> topLevel(String text) {
        List<Integer> positions = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            quoted ^= c == '\'';
            depth += quoted ? 0 : c == '(' ? 1 : c == ')' ? -1 : 0;
            if (!quoted && depth == 0 && c != '\'' && c != ')') {
                positions.add(i);
            }
        }
        return positions;
    }

    /** Splits at commas that are outside parentheses and quotes. */
    public static List<String> splitTopLevel(String text) {
        List<String> items = new ArrayList<>();
        int start = 0;
        for (int i : topLevel(text)) {
            if (text.charAt(i) == ',') {
                items.add(text.substring(start, i));
                start = i + 1;
            }
        }
        items.add(text.substring(start));
        items.replaceAll(String::trim);
        items.removeIf(String::isEmpty);
        return items;
    }

    /** {expression, alias} of "expression as alias"; the alias is null when there is none. */
    public static String[] splitAlias(String item) {
        String lower = item.toLowerCase();
        int at = -1;
        for (int i : topLevel(item)) {
            if (Character.isWhitespace(item.charAt(i)) && lower.startsWith("as", i + 1) && i + 3 < item.length()
                    && Character.isWhitespace(item.charAt(i + 3))) {
                at = i;
            }
        }
        return at < 0 ? new String[]{item.trim(), null} : new String[]{item.substring(0, at).trim(), item.substring(at + 4).trim()};
    }

    private static final class Column {
        final String sql;
        final FieldProp property;

        Column(String sql, FieldProp property) {
            this.sql = sql;
            this.property = property;
        }
    }

    /** One form in the query (the main one, or the form of an EXISTS) with the joins its paths need. */
    private final class Scope {
        final MainEntityType form;
        final String alias;
        final Map<String, String> joinAliases = new LinkedHashMap<>();
        final StringBuilder joins = new StringBuilder();

        Scope(MainEntityType form) {
            this.form = form;
            this.alias = "t" + aliasSeq++;
        }

        String from() {
            return form.getName() + " " + alias + joins;
        }

        Column resolve(String path) {
            String[] parts = path.split("\\.");
            DynamicObjectType type = form;
            String at = alias;
            String prefix = "";
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                boolean last = i == parts.length - 1;
                IDataEntityProperty p = type.getProperty(part);
                if (p == null && last && part.endsWith("_id")
                        && type.getProperty(part.substring(0, part.length() - 3)) instanceof BasedataProp) {
                    return new Column(at + "." + part.substring(0, part.length() - 3), FieldProp.create("long", part, part, null, true));
                }
                if (p instanceof EntryProp && !last) {
                    DynamicObjectType lines = ((EntryProp) p).getItemType();
                    at = join(prefix + part, lines.getName(), "parentid = " + at + ".id");
                    type = lines;
                    prefix += part + ".";
                    continue;
                }
                if (!(p instanceof FieldProp)) {
                    break;
                }
                FieldProp field = (FieldProp) p;
                if (last) {
                    return new Column(field.isStored() ? at + "." + part : "CAST(NULL AS " + field.getSqlType() + ")", field);
                }
                if (!(field instanceof BasedataProp) || ((BasedataProp) field).isMulti()) {
                    break;
                }
                if ("id".equals(parts[i + 1]) && i + 2 == parts.length) {
                    return new Column(at + "." + part, FieldProp.create("long", path, path, null, true));
                }
                MainEntityType ref = EntityMetadataCache.getDataEntityType(((BasedataProp) field).getBaseEntityId());
                at = join(prefix + part, ref.getName(), "id = " + at + "." + part);
                type = ref;
                prefix += part + ".";
            }
            throw new IllegalArgumentException("字段不存在：" + form.getName() + "." + path);
        }

        private String join(String key, String table, String on) {
            return joinAliases.computeIfAbsent(key, k -> {
                String joined = "t" + aliasSeq++;
                joins.append(" LEFT JOIN ").append(table).append(' ').append(joined).append(" ON ").append(joined).append('.').append(on);
                return joined;
            });
        }
    }
}
