// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A WHERE clause whose values are bound as parameters. "IN" takes an array or an Iterable; "="
 * and "<>" with null become IS NULL and IS NOT NULL.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    private WhereBuilder append(String conjunction, String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(' ').append(conjunction == null ? "AND" : conjunction).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        op = op.trim().toUpperCase(Locale.US);
        if (value == null && (op.equals("=") || op.equals("<>") || op.equals("!="))) {
            sql.append(op.equals("=") ? " IS NULL" : " IS NOT NULL");
        } else if (op.endsWith("IN")) {
            sql.append(' ').append(op).append(" (");
            int start = args.size();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    args.add(item);
                }
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    args.add(Array.get(value, i));
                }
            } else {
                args.add(value);
            }
            for (int i = start; i < args.size(); i++) {
                sql.append(i == start ? "?" : ",?");
            }
            sql.append(')');
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(value);
        }
        return this;
    }

    /** The clause text without the WHERE keyword; empty when nothing was added. */
    public String getSql() {
        return sql.toString();
    }

    /** The field values in the order of their placeholders. */
    public List<Object> getArgs() {
        return args;
    }
}
