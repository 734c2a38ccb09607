/*
 * Keeps reminders as rows of title, date and time text under an autoincrement id. Every public
 * method opens the database, runs one statement and closes it again. Reads go through query, which
 * orders by id; EditReminderFragment relies on that order when it takes a reminder by list
 * position.
 */
package com.syvonix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvonix.model.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the reminders in one SQLite table, oldest first.
 */
public class ReminderDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ReminderDatabase";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_REMINDERS = "ReminderTable";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";

    public ReminderDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses them, so ordering by id is insertion
        // order.
        db.execSQL("CREATE TABLE " + TABLE_REMINDERS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_DATE + " TEXT, " + KEY_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and every stored reminder, then creates the table
        // again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
        onCreate(db);
    }

    /**
     * Returns the new row's id.
     */
    public int addReminder(Reminder reminder) {
        SQLiteDatabase db = getWritableDatabase();
        // insert returns the new rowid as a long, or -1 if the row could not be added; the cast
        // narrows it to int.
        int id = (int) db.insert(TABLE_REMINDERS, null, toValues(reminder));
        db.close();
        return id;
    }

    /**
     * Returns null when no reminder has that id.
     */
    public Reminder getReminder(int id) {
        List<Reminder> reminders = query(KEY_ID + " = ?", new String[]{String.valueOf(id)});
        return reminders.isEmpty() ? null : reminders.get(0);
    }

    public List<Reminder> getAllReminders() {
        return query(null, null);
    }

    /**
     * Matches by mID and returns how many rows changed, 0 when no row has that id.
     */
    public int updateReminder(Reminder reminder) {
        SQLiteDatabase db = getWritableDatabase();
        int rows = db.update(TABLE_REMINDERS, toValues(reminder), KEY_ID + " = ?",
                new String[]{String.valueOf(reminder.mID)});
        db.close();
        return rows;
    }

    public void deleteReminder(Reminder reminder) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_REMINDERS, KEY_ID + " = ?", new String[]{String.valueOf(reminder.mID)});
        db.close();
    }

    /**
     * The id is left out, so the database assigns it on insert and an update never rewrites it.
     */
    private ContentValues toValues(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, reminder.mTitle);
        values.put(KEY_DATE, reminder.mDate);
        values.put(KEY_TIME, reminder.mTime);
        return values;
    }

    private List<Reminder> query(String selection, String[] selectionArgs) {
        List<Reminder> reminders = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_REMINDERS,
                new String[]{KEY_ID, KEY_TITLE, KEY_DATE, KEY_TIME}, selection, selectionArgs, null, null, KEY_ID);
        try {
            while (cursor.moveToNext()) {
                Reminder reminder = new Reminder();
                // Column indexes follow the order of the projection above.
                reminder.mID = cursor.getInt(0);
                reminder.mTitle = cursor.getString(1);
                reminder.mDate = cursor.getString(2);
                reminder.mTime = cursor.getString(3);
                reminders.add(reminder);
            }
        } finally {
            // Closed in finally so a failing read still releases the cursor and the database.
            cursor.close();
            db.close();
        }
        return reminders;
    }
}
