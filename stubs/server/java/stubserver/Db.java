// Database helpers of the stand-in replacement of the app's backend (stubs/server), for local runs and tests:
// an in-memory H2 database and small query helpers that pass every value as a PreparedStatement parameter.
package stubserver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

final class Db {
    /** A row: column labels in lower case (quoted mixed-case aliases keep their case). */
    static final class Row extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        String s(String k) {
            Object v = get(k);
            if (v instanceof java.sql.Timestamp) return time((java.sql.Timestamp) v);
            return v == null ? "" : v.toString();
        }

        int i(String k) {
            Object v = get(k);
            return v == null ? 0 : ((Number) v).intValue();
        }
    }

    final Connection conn;

    Db() throws SQLException {
        conn = DriverManager.getConnection("jdbc:h2:mem:stub" + UUID.randomUUID().toString().replace("-", "")
                + ";DB_CLOSE_DELAY=-1;MODE=Regular", "sa", "");
        conn.setAutoCommit(true);
    }

    /** Runs a script of statements separated by ';' at line ends ("--" comment lines skipped). */
    void script(String sql) throws SQLException {
        StringBuilder cur = new StringBuilder();
        boolean inString = false;
        for (String line : sql.split("\r?\n")) {
            if (!inString && line.trim().startsWith("--")) continue;
            cur.append(line).append('\n');
            for (int k = 0; k < line.length(); k++) if (line.charAt(k) == '\'') inString = !inString;
            if (!inString && line.trim().endsWith(";")) {
                exec(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.toString().trim().length() > 0) exec(cur.toString());
    }

    private void exec(String stmt) throws SQLException {
        String s = stmt.trim();
        if (s.endsWith(";")) s = s.substring(0, s.length() - 1);
        if (s.isEmpty()) return;
        try (Statement st = conn.createStatement()) {
            st.execute(s);
        } catch (SQLException e) {
            throw new SQLException(e.getMessage() + "\nin: " + s.substring(0, Math.min(300, s.length())), e);
        }
    }

    synchronized List<Row> query(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, false, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Row> rows = new ArrayList<>();
            while (rs.next()) {
                Row r = new Row();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    String label = md.getColumnLabel(c);
                    if (label.equals(label.toUpperCase())) label = label.toLowerCase();
                    Object v = rs.getObject(c);
                    if (v instanceof java.sql.Clob) v = ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length());
                    if (v instanceof java.sql.Blob) v = ((java.sql.Blob) v).getBytes(1, (int) ((java.sql.Blob) v).length());
                    if (v instanceof java.time.LocalDateTime) v = java.sql.Timestamp.valueOf((java.time.LocalDateTime) v);
                    r.put(label, v);
                }
                rows.add(r);
            }
            return rows;
        }
    }

    /** The first row, or null. */
    Row one(String sql, Object... args) throws SQLException {
        List<Row> rows = query(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    synchronized int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, false, args)) {
            return ps.executeUpdate();
        }
    }

    /** Runs an INSERT and answers the generated id. */
    synchronized int insert(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, true, args)) {
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }

    private PreparedStatement prepare(String sql, boolean keys, Object... args) throws SQLException {
        PreparedStatement ps = keys ? conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : conn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof byte[]) ps.setBytes(i + 1, (byte[]) a);
            else ps.setObject(i + 1, a);
        }
        return ps;
    }

    static java.sql.Timestamp now() {
        return new java.sql.Timestamp(System.currentTimeMillis());
    }

    /** The display form of a time: yyyy-MM-dd HH:mm. */
    static String time(Date d) {
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    static String day(Date d) {
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
