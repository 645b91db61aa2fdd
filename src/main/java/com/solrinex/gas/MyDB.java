/*
 * Wraps the SQLite database "Data", which holds five identically shaped tables, table0 to table4,
 * one per vehicle. Every method picks its table by appending a numeric id to "table". open must
 * run before any query, insert or delete, because they all use the handle it sets. Each row stores
 * a date, the mileage, the quantity, the added mileage and an average. deleteAll removes the whole
 * file, and the next open recreates empty tables.
 */
package com.solrinex.gas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MyDB {
    /* All Static variables. */
    private static final String AVERAGE = "average";
    private static final String DATABASE_NAME = "Data";
    private static final String TABLE0 = "table0";
    private static final String TABLE1 = "table1";
    private static final String TABLE2 = "table2";
    private static final String TABLE3 = "table3";
    private static final String TABLE4 = "table4";
    private static final String DATE = "date";
    private static final String MILEAGE = "mileage";
    private static final String _ID = "_id";
    // Quantity.
    private static final String QUANTITY = "quantity";
    private static final String MILEAGE_ADD = "mileage_add";
    // Create table
    private static final String CREATE_TABLE0 = "CREATE TABLE IF NOT EXISTS " + TABLE0 + " (" + _ID + " INTEGER PRIMARY KEY, " + DATE + " TEXT, " + MILEAGE + " DOUBLE, " + QUANTITY + " DOUBLE, " + MILEAGE_ADD + " DOUBLE, " + AVERAGE + " DOUBLE" + ")";
    private static final String CREATE_TABLE1 = "CREATE TABLE IF NOT EXISTS " + TABLE1 + " (" + _ID + " INTEGER PRIMARY KEY, " + DATE + " TEXT, " + MILEAGE + " DOUBLE, " + QUANTITY + " DOUBLE, " + MILEAGE_ADD + " DOUBLE, " + AVERAGE + " DOUBLE" + ")";
    private static final String CREATE_TABLE2 = "CREATE TABLE IF NOT EXISTS " + TABLE2 + " (" + _ID + " INTEGER PRIMARY KEY, " + DATE + " TEXT, " + MILEAGE + " DOUBLE, " + QUANTITY + " DOUBLE, " + MILEAGE_ADD + " DOUBLE, " + AVERAGE + " DOUBLE" + ")";
    private static final String CREATE_TABLE3 = "CREATE TABLE IF NOT EXISTS " + TABLE3 + " (" + _ID + " INTEGER PRIMARY KEY, " + DATE + " TEXT, " + MILEAGE + " DOUBLE, " + QUANTITY + " DOUBLE, " + MILEAGE_ADD + " DOUBLE, " + AVERAGE + " DOUBLE" + ")";
    private static final String CREATE_TABLE4 = "CREATE TABLE IF NOT EXISTS " + TABLE4 + " (" + _ID + " INTEGER PRIMARY KEY, " + DATE + " TEXT, " + MILEAGE + " DOUBLE, " + QUANTITY + " DOUBLE, " + MILEAGE_ADD + " DOUBLE, " + AVERAGE + " DOUBLE" + ")";
    /**
     * Null until open is called; it is replaced by each open.
     */
    public SQLiteDatabase db = null;
    private Context myContext = null;

    public MyDB(Context context) {
        this.myContext = context;
    }

    public void open() throws SQLException {
        // Creates the file if it is absent, for example after deleteAll.
        db = myContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets open run again on an existing database without touching stored rows.
        try {
            db.execSQL(CREATE_TABLE0);
            db.execSQL(CREATE_TABLE1);
            db.execSQL(CREATE_TABLE2);
            db.execSQL(CREATE_TABLE3);
            db.execSQL(CREATE_TABLE4);
        } catch (Exception e) {
            // sqlerror
        }
    }

    public void close() {
        db.close();
    }

    /**
     * The id selects the table, so id 3 inserts into table3. The result is the new row's id, or -1
     * if SQLite rejects the insert.
     */
    public long append(String date, double total, double add_l, double add_km, double average, long id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(DATE, date);
        initialValues.put(MILEAGE, total);
        initialValues.put(QUANTITY, add_l);
        initialValues.put(MILEAGE_ADD, add_km);
        initialValues.put(AVERAGE, average);
        return this.db.insert("table" + id, null, initialValues);
    }

    public Cursor getAll(long id) {
        return this.db.query("table" + id, new String[]{_ID, DATE, MILEAGE, QUANTITY, MILEAGE_ADD, AVERAGE}, null, null, null, null, "_id desc", null);
    }

    public Cursor getLast(long id) {
        // The limit "1" together with the descending order returns only the mileage of the most
        // recently inserted row.
        return this.db.query("table" + id, new String[]{MILEAGE}, null, null, null, null, "_id desc", "1");
    }

    public Cursor getAverage(long id) {
        // Rows whose average is 0 are left out of the mean. For example, averages 8, 0 and 6 give
        // 7 rather than about 4.67.
        return this.db.rawQuery("SELECT AVG (" + AVERAGE + ") FROM table" + id + " WHERE " + AVERAGE + " != 0", null);
    }

    public boolean delete(long table_id, long row_id) {
        // Returns true only when a row with that key existed in the chosen table and was removed.
        return this.db.delete("table" + table_id, "_id = " + row_id, null) > 0;
    }

    public boolean deleteAll() {
        // Removes the whole database file where the context keeps it, which takes all five tables
        // at once.
        return SQLiteDatabase.deleteDatabase(myContext.getDatabasePath(DATABASE_NAME));
    }
}
