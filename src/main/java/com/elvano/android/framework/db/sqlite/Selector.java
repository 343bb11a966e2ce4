package com.elvano.android.framework.db.sqlite;

/**
 * A query on one entity class, with at most one where clause whose value is bound as a parameter.
 */
public class Selector {
    private final Class<?> entityType;
    private String whereClause;
    private Object whereValue;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        whereClause = column + " " + op + " ?";
        whereValue = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereClause == null ? null : new String[]{String.valueOf(whereValue)};
    }
}
