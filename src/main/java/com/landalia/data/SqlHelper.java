/*
 * Builds SQL text by plain string concatenation: a CREATE TABLE IF NOT EXISTS statement from a
 * table name and a column-to-type map, and a DROP TABLE IF EXISTS statement.
 */
package com.landalia.data;

import java.util.Map;

/**
 * Builds the table SQL of the *DB classes.
 */
public class SqlHelper {

    public static String formCreateTableSqlString(String tableName, Map<String, String> columns) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        String sep = "";
        // Columns follow the map's iteration order, and the separator starts empty so only later
        // columns get ", ". For example {id: INTEGER, name: TEXT} gives "t (id INTEGER, name
        // TEXT)", and an empty map gives "t ()".
        for (Map.Entry<String, String> e : columns.entrySet()) {
            sb.append(sep).append(e.getKey()).append(' ').append(e.getValue());
            sep = ", ";
        }
        return sb.append(')').toString();
    }

    public static String formDeleteTableSqlString(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }
}
