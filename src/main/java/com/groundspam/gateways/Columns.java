/*
 * Maps an entity's field ids to a table's columns through three parallel lists filled by chained
 * add calls. It converts between cursor columns, ContentValues and Value objects: read picks the
 * conversion by the field's declared type, and put picks it by the value's own type. Money moves
 * between separate note and coin parts and one stored whole number of coins.
 */
package com.groundspam.gateways;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import d2d3.svfbv.values.IntValue;
import d2d3.svfbv.values.LongValue;
import d2d3.svfbv.values.MoneyValue;
import d2d3.svfbv.values.NullValue;
import d2d3.svfbv.values.StringValue;
import d2d3.svfbv.values.Value;

/**
 * The table of an entity: which column holds each field id, and as what value type.
 * Money is stored as a whole number of coins (100 to a note).
 */
public final class Columns {

    public final String table;

    /**
     * The three lists share positions: entry i of each list describes the same field.
     */
    private final List<Integer> mIds = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private final List<Integer> mTypes = new ArrayList<>();

    public Columns(final String table) {
        this.table = table;
    }

    /** Adds a field: its id, its column and its value type (Value.TYPE_*). */
    public Columns add(final int field_id, final String column, final int type) {
        mIds.add(field_id);
        mNames.add(column);
        mTypes.add(type);
        return this;
    }

    public int[] ids() {
        final int[] ids = new int[mIds.size()];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = mIds.get(i);
        }
        return ids;
    }

    private int index(final int field_id) {
        // A field id that was added twice resolves to its first entry.
        final int i = mIds.indexOf(field_id);
        if (i < 0) {
            throw new IllegalArgumentException("unknown field " + field_id + " of " + table);
        }
        return i;
    }

    public String column(final int field_id) {
        return mNames.get(index(field_id));
    }

    /** The cursor's column of that field as a value of the field's type (empty for NULL). */
    public Value read(final Cursor c, final int field_id) {
        final int i = index(field_id);
        final int col = c.getColumnIndexOrThrow(mNames.get(i));
        // A NULL column gives an empty value, whatever the declared type.
        if (c.isNull(col)) {
            return new NullValue();
        }
        switch (mTypes.get(i)) {
            case Value.TYPE_INT:
                return new IntValue(c.getInt(col));
            case Value.TYPE_LONG:
                return new LongValue(c.getLong(col));
            case Value.TYPE_STRING:
                return new StringValue(c.getString(col));
            case Value.TYPE_MONEY: {
                final long coins = c.getLong(col);
                // A stored value of 1234 coins reads back as 12 notes and 34 coins.
                return new MoneyValue((int) (coins / 100), (int) (coins % 100), 100, 2);
            }
            default:
                throw new IllegalStateException("type " + mTypes.get(i));
        }
    }

    /** Puts the value of that field into the row to write. */
    public void put(final ContentValues cv, final int field_id, final Value v) {
        final String name = mNames.get(index(field_id));
        // Dispatch is on the value's type, not the field's declared type, so a value is written as
        // its own type.
        switch (v.type()) {
            case Value.TYPE_NULL:
                cv.putNull(name);
                break;
            case Value.TYPE_INT:
                cv.put(name, v.getInt());
                break;
            case Value.TYPE_LONG:
                cv.put(name, v.getLong());
                break;
            case Value.TYPE_STRING:
                cv.put(name, v.getStr());
                break;
            case Value.TYPE_MONEY:
                cv.put(name, toCoins(v));
                break;
            default:
                // Any other value type throws the exception that the value itself builds.
                throw v.asException();
        }
    }

    /** A money value as a whole number of coins. */
    public static long toCoins(final Value money) {
        // This is the reverse of read: 12 notes and 34 coins give 1234. The long multiplier keeps
        // the product in long arithmetic.
        return money.getMoneyNotes() * 100L + money.getMoneyCoins();
    }
}
