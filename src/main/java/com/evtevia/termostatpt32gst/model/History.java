/*
 * Keeps a log of sent commands in a local SQLite table named history, where each row holds the
 * command's numeric value and a timestamp as text. open() must run before add, getAllItems or
 * deleteAll, because they use the database field it fills, and close() closes the helper. Rows
 * become HistoryItem objects again through cursorToItem. It maps the number through
 * HistoryItem.Command.from and parses the text with the same pattern used for writing.
 */
package com.evtevia.termostatpt32gst.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class History {

    private SQLiteDatabase database;
    private SQLiteHelper dbHelper;
    private String[] allColumns = { "_id",
            "command", "date_time"
    };
    /**
     * Writing and reading share this pattern, so stored text always has second precision. If the
     * pattern changes, older rows fail to parse and getAllItems skips them.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public History(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Inserts the item, then queries the row again by its new id, so the returned object is built
     * from what was stored. Milliseconds are lost, and the result is null if the stored date text
     * cannot be parsed.
     */
    public HistoryItem add(HistoryItem itemToAdd) {
        ContentValues values = new ContentValues();
        values.put("command", itemToAdd.getCommand().getValue());
        values.put("date_time", dateFormat.format(itemToAdd.getDate()));
        long insertId = database.insert("history", null,
                values);
        Cursor cursor = database.query("history",
                allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        HistoryItem newItem = cursorToItem(cursor);
        cursor.close();
        return newItem;
    }

    public ArrayList<HistoryItem> getAllItems() {
        ArrayList<HistoryItem> history = new ArrayList<>();

        Cursor cursor = database.query("history",
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        // Each item is inserted at index 0, so the list comes out in the reverse of the cursor's
        // row order. Rows whose date cannot be parsed are dropped.
        while (!cursor.isAfterLast()) {
            HistoryItem item = cursorToItem(cursor);
            if (item != null)
                history.add(0, item);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return history;
    }

    public void deleteAll () {
        database.delete("history", null, null);
    }

    /**
     * Reads columns by their position in allColumns: index 1 is command and index 2 is date_time.
     * A number with no matching Command gives a null command that is still kept in the item.
     */
    private HistoryItem cursorToItem(Cursor cursor) {
        HistoryItem item = new HistoryItem();
        HistoryItem.Command c = HistoryItem.Command.from(cursor.getInt(1));
        item.setCommand(c);
        Date d = null;
        try {
            d = dateFormat.parse(cursor.getString(2));
        } catch (ParseException e) {
            return null;
        }
        item.setDate(d);
        return item;
    }
}
