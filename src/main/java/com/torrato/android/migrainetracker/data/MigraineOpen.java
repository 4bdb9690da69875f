/*
 * Creates and upgrades the SQLite database holding the headache table, and publishes its table,
 * column and date-format names for the other data classes. SQLiteOpenHelper calls onCreate for a
 * new database and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package com.torrato.android.migrainetracker.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MigraineOpen extends SQLiteOpenHelper {

	private final static int DATABASE_VERSION = 2;
	final public static String HEADACHE_TABLE = "headache";
	final public static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	final public static String BEGIN_DATE = "beginDate";
	final public static String END_DATE = "endDate";
	final public static String SEVERITY = "severity";
	public final static String NOTES = "notes";

	final private static String HEADACHE_TABLE_CREATE = "CREATE TABLE "
		+ HEADACHE_TABLE + " ("
		+ "_id INTEGER PRIMARY KEY NOT NULL, "
		+ BEGIN_DATE + " TIMESTAMP NOT NULL, "
		+ END_DATE + " TIMESTAMP, "
		+ SEVERITY + " INTEGER, "
		+ NOTES + " TEXT DEFAULT '');";

	
	/**
	 * Order matters here: Headache reads COLUMNS[0] as the row id.
	 */
	public final static String[] COLUMNS = {"_id", BEGIN_DATE, END_DATE, SEVERITY, NOTES};
	
	public MigraineOpen(final Context context, final String name,
			final SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(HEADACHE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, int newVersion) {

		if (oldVersion < 1 && newVersion == 2) {
			onCreate(db);
		} else {
			// A version 1 database gains the notes column, defaulting to an empty string, which
			// brings it to the version 2 layout.
			switch (oldVersion) {
				case 1 :
					upgrade1To2(db);
				break;
			}
		}
	}
	
	private void upgrade1To2(final SQLiteDatabase db) {
		final String alterQuery = "ALTER TABLE " + HEADACHE_TABLE + " ADD COLUMN " + NOTES + " TEXT DEFAULT '';";
		db.execSQL(alterQuery);
	}
}
