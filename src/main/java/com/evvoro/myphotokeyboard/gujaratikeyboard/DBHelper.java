/*
 * Keeps saved texts in one SQLite table, history, whose autoincrement id records the order rows
 * were added. Callers must call openDataBase before InsertHistory or getHistory, because both use
 * the db field it fills. They then close the helper, as HistoryActivity does.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Null until openDataBase runs; both the insert and the query read it.
     */
    SQLiteDatabase db;

    public DBHelper(Context context) {
        super(context, "gujaratikeyboard.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        db = getWritableDatabase();
    }

    public void InsertHistory(String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        db.insert("history", null, values);
    }

    public ArrayList<String> getHistory() {
        ArrayList<String> history = new ArrayList<>();
        // Ordering by id returns the texts oldest first, and a text saved twice comes back as two
        // rows.
        Cursor cursor = db.query("history", new String[]{"text"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            history.add(cursor.getString(0));
        }
        cursor.close();
        return history;
    }
}
