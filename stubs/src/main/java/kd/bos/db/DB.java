/*
 * Stand-in for the platform: its database, one H2 in-memory database per JVM. A table per form
 * found under metadata/ (named as the form), one per entry (<form>_<entry> with parentid and seq),
 * one column per stored field; then every preset.sql on the classpath is run. reset() starts
 * afresh; runFile() runs a user's data file of INSERTs.
 */
package kd.bos.db;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.h2.tools.RunScript;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

public final class DB {
    private static Connection connection;

    private DB() {
    }

    private static synchronized Connection getConnection() {
        if (connection == null) {
            try {
                connection = DriverManager.getConnection("jdbc:h2:mem:psa;DB_CLOSE_DELAY=-1");
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            reset();
        }
        return connection;
    }

    /** Starts afresh: drops everything, creates the tables, runs the presets and clears caches. */
    public static synchronized void reset() {
        EntityMetadataCache.clear();
        CacheFactory.getCommonCacheFactory().clear();
        try (Statement st = getConnection().createStatement()) {
            st.execute("DROP ALL OBJECTS");
            st.execute("CREATE SEQUENCE id_seq START WITH 1000001");
            for (String number : EntityMetadataCache.getFormNumbers()) {
                MainEntityType type = EntityMetadataCache.getDataEntityType(number);
                st.execute(createTable(number, type.getProperties().values(), false));
                for (EntryProp entry : type.getEntries()) {
                    st.execute(createTable(entry.getItemType().getName(), entry.getItemType().getProperties().values(), true));
                }
            }
            Enumeration<URL> presets = DB.class.getClassLoader().getResources("preset.sql");
            while (presets.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(presets.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    RunScript.execute(getConnection(), reader);
                }
            }
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a data file: plain SQL INSERTs into the forms' tables. */
    public static void runFile(String path) {
        try (Reader reader = new FileReader(path, StandardCharsets.UTF_8)) {
            RunScript.execute(getConnection(), reader);
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(path + ": " + e.getMessage(), e);
        }
    }

    public static long genLongId() {
        return ((Number) queryRows("SELECT NEXT VALUE FOR id_seq", new ArrayList<>()).rows.get(0)[0]).longValue();
    }

    /** Rows of a query with their column labels and SQL types; values read as plain Java values. */
    public static Result queryRows(String sql, List<Object> params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            Result result = new Result();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                result.labels.add(md.getColumnLabel(i));
                result.sqlTypes.add(md.getColumnType(i));
            }
            while (rs.next()) {
                Object[] row = new Object[md.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = toJava(rs.getObject(i + 1));
                }
                result.rows.add(row);
            }
            return result;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n" + sql + "\n" + params, e);
        }
    }

    public static int execute(String sql, List<Object> params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n" + sql + "\n" + params, e);
        }
    }

    public static final class Result {
        public final List<String> labels = new ArrayList<>();
        public final List<Integer> sqlTypes = new ArrayList<>();
        public final List<Object[]> rows = new ArrayList<>();
    }

    private static PreparedStatement prepare(String sql, List<Object> params) throws SQLException {
        PreparedStatement ps = getConnection().prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            Object p = params.get(i);
            ps.setObject(i + 1, p instanceof Date && !(p instanceof Timestamp) ? new Timestamp(((Date) p).getTime()) : p);
        }
        return ps;
    }

    private static Object toJava(Object v) {
        if (v instanceof java.sql.Date || v instanceof Timestamp) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof BigDecimal) {
            BigDecimal d = ((BigDecimal) v).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0) : d;
        }
        return v;
    }

    private static String createTable(String table, Iterable<IDataEntityProperty> properties, boolean entry) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (id BIGINT PRIMARY KEY");
        if (entry) {
            sql.append(", parentid BIGINT");
        }
        for (IDataEntityProperty p : properties) {
            if (p instanceof FieldProp && ((FieldProp) p).isStored() && !"id".equals(p.getName())) {
                sql.append(", ").append(p.getName()).append(' ').append(((FieldProp) p).getSqlType());
            }
        }
        return sql.append(')').toString();
    }
}
