/*
 * Creates the single table whose names come from DataBaseInfo. It has an auto-increment integer
 * id, two required text columns and a date column, and it is dropped and rebuilt on any version
 * change.
 */
package com.quaranor.voiceassistant.Notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CustomDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * The type name "long" contains none of SQLite's affinity keywords, so the date column gets
	 * NUMERIC affinity.
	 */
	private static final String CREATE_TABLE = "create table " + DataBaseInfo.TABLE_NAME
		+ " ("+DataBaseInfo.KEY_ID + " integer primary key autoincrement, "
			+ DataBaseInfo.TAG + " text not null, "+DataBaseInfo.TAG_NAME
			+" text not null, "+DataBaseInfo.DATE+" long);";

	public CustomDataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(CREATE_TABLE);
		} catch (SQLiteException e) {
			// The failure is only logged at verbose level, so onCreate returns normally even when
			// no table was made.
			Log.v("Tablo olusturma hatasi tespit edildi", e.getMessage());

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all its rows, then onCreate recreates it empty.
		db.execSQL("drop table if exists " + DataBaseInfo.TABLE_NAME);
		onCreate(db);

	}
}
