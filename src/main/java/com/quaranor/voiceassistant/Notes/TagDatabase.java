package com.quaranor.voiceassistant.Notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Wraps the "MYTAG" database (version 1) and its CustomTag table: _id, tag (title), tag_name
 * (body) and date in epoch milliseconds. Call DB_Open() before any query, and do not use the
 * object after DB_Close().
 */
public class TagDatabase {

	private final Context context;
	private SQLiteDatabase db;
	private final CustomDataBaseHelper dbhelper; // Database for normal tag

	public TagDatabase(Context ctx) {
		this.context = ctx;
		this.dbhelper = new CustomDataBaseHelper(this.context, DataBaseInfo.DATABASE, null, DataBaseInfo.DATABASE_VERSION);
	}

	public void DB_Close() {
		db.close();
	}

	// Open database, falling back to read-only
	public void DB_Open() throws SQLiteException {
		try {
			db = this.dbhelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			Log.v("Open database exception caught", ex.getMessage());
			db = this.dbhelper.getReadableDatabase();
		}

	}

	// Inserting new record
	public long Insert_tag(String tag, String tagName) {
		try {
			ContentValues newTagValue = new ContentValues();
			newTagValue.put("tag", tag);
			newTagValue.put("tag_name", tagName);
			// Stored as epoch milliseconds and formatted only when read.
			newTagValue.put("date", System.currentTimeMillis());
			return this.db.insert("CustomTag", null, newTagValue);
		} catch (SQLiteException es) {
			Log.v("Veritabanina ekleme isleminde hata tespit edildi !", es.getMessage());
			// -1 matches SQLiteDatabase.insert's failure value, so callers check a single
			// sentinel.
			return -1;
		}

	}

	// Updating record
	public void Update_tag(int rowID, String tag, String tagName) {
		ContentValues newTagValue = new ContentValues();
		String[] args = new String[]{String.valueOf(rowID)};
		newTagValue.put("tag", tag);
		newTagValue.put("tag_name", tagName);
		// Editing a note also resets its date to now.
		newTagValue.put("date", System.currentTimeMillis());
		this.db.update("CustomTag", newTagValue, "_id=?", args);

	}

	public Cursor getAllTagCursor() {
		// Ordered by _id descending, so the newest insert comes first.
		return this.db.query("CustomTag", null, null, null, null, null, "_id desc");
	}

	/* Get All custom tag list */
	public ArrayList<CustomTag> getAllTagList() {
		ArrayList<CustomTag> all_tag = new ArrayList<>();
		Cursor allTag = getAllTagCursor();
		// An empty table yields an empty list.
		if (allTag.moveToFirst()) {
			do {
				int rowId = allTag.getInt(allTag.getColumnIndex("_id"));
				String tag = allTag.getString(allTag.getColumnIndex("tag"));
				String tag_name = allTag.getString(allTag.getColumnIndex("tag_name"));
				// Formatted with the device's default locale and time zone.
				String str = DateFormat.getDateTimeInstance().format(new Date(allTag.getLong(allTag.getColumnIndex("date"))));
				all_tag.add(new CustomTag(rowId, tag, tag_name, str));
			} while (allTag.moveToNext());
		}
		allTag.close();
		return all_tag;
	}

	/* Delete custom tag */
	public void Delete_tag(int rowID) {
		// rowID is an int written straight into the where clause.
		this.db.delete("CustomTag", "_id=" + rowID, null);
	}
}
