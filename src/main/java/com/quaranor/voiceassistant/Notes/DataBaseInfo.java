/*
 * Names for the tag database: the database name, the table name, schema version 1, and the four
 * column names shared by the helper and the queries.
 */
package com.quaranor.voiceassistant.Notes;

public class DataBaseInfo {
	public static final String DATABASE = "MYTAG";
	public static final String TABLE_NAME = "CustomTag";
	public static final int DATABASE_VERSION = 1;
	public static final String KEY_ID = "_id";
	public static final String TAG = "tag";
	public static final String TAG_NAME = "tag_name";
	public static final String DATE = "date";
}
