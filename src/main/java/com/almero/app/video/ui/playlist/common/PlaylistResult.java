/*
 * Serves in-memory rows as an Android Cursor: AbstractCursor keeps the current position, and each
 * typed getter reads that row's cell through get(). The short, int and float getters narrow
 * getLong or getDouble, so they share those getters' parsing and null handling.
 */
package com.almero.app.video.ui.playlist.common;

import android.database.AbstractCursor;

import java.util.ArrayList;

/**
 * In-memory cursor over rows built by the queries: each row is a list of values in the order of
 * the column names. A cell that a row does not hold reads as null (0 for numbers).
 */
public class PlaylistResult extends AbstractCursor {

    /**
     * Entry i names cell i of each row; getColumnIndex and the other name lookups in
     * AbstractCursor resolve through this array.
     */
    private final String[] columns;
    private final ArrayList<ArrayList<Object>> rows;

    public PlaylistResult(String[] columns, ArrayList<ArrayList<Object>> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // A null row list counts as an empty cursor, so no move can land on a row.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public String[] getColumnNames() {
        return columns;
    }

    private Object get(int column) {
        // Reads the row at AbstractCursor's current position, so the caller must have moved onto a
        // row first; at position -1 the list lookup throws.
        ArrayList<Object> row = rows.get(getPosition());
        return column < row.size() ? row.get(column) : null;
    }

    @Override
    public String getString(int column) {
        Object value = get(column);
        return value == null ? null : value.toString();
    }

    @Override
    public short getShort(int column) {
        // The cast keeps the low 16 bits: a long of 70000 comes back as 4464.
        return (short) getLong(column);
    }

    @Override
    public int getInt(int column) {
        return (int) getLong(column);
    }

    @Override
    public long getLong(int column) {
        Object value = get(column);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Text cells are parsed, so "42" gives 42 and other text throws NumberFormatException; a
        // Double of 3.9 gives 3 through longValue.
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    @Override
    public float getFloat(int column) {
        return (float) getDouble(column);
    }

    @Override
    public double getDouble(int column) {
        Object value = get(column);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == null ? 0 : Double.parseDouble(value.toString());
    }

    @Override
    public boolean isNull(int column) {
        return get(column) == null;
    }
}
