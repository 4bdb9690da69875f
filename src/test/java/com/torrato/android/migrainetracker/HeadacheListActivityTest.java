/*
 * Drives the History screen end to end: each test seeds the same "headache" database the app opens
 * through MigraineOpen, reaches HeadacheListActivity from the main screen's menu, and reads the
 * list rows or dialog fields. Seeding has to happen before openHistory, because the list's
 * contents are read when the activity is built. The tests cover which rows are listed and in what
 * order, how an edit from DetailsDialog updates the tapped row rather than adding one, and how a
 * version 1 file is upgraded.
 */
package com.torrato.android.migrainetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrato.android.migrainetracker.data.Headache;
import com.torrato.android.migrainetracker.data.MigraineOpen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeadacheListActivityTest {

	/** Opens History from the main screen's menu and returns its list. */
	private ListView openHistory() {
		final MigraineTracker main = MigraineTrackerTest.launch().get();
		// The History item must be handled, and the launch must go through the intent it starts,
		// so the menu wiring is tested as well as the list.
		assertTrue(shadowOf(main).clickMenuItem(R.id.history));
		final Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HeadacheListActivity.class.getName(), intent.getComponent().getClassName());
		final HeadacheListActivity history = Robolectric.buildActivity(HeadacheListActivity.class, intent).setup().get();
		assertEquals("History", history.getTitle().toString());
		// Runs any work queued on the main looper so the list has its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return history.getListView();
	}

	/**
	 * Uses the database name the app itself opens, so rows written here are the ones History
	 * shows.
	 */
	private static SQLiteDatabase database() {
		return new MigraineOpen(RuntimeEnvironment.getApplication(), "headache", null).getWritableDatabase();
	}

	/**
	 * Returns the new row id; a null end marks a headache that is still running.
	 */
	private static long store(SQLiteDatabase db, String begin, String end, int severity, String notes) {
		final ContentValues row = new ContentValues();
		row.put(MigraineOpen.BEGIN_DATE, begin);
		row.put(MigraineOpen.END_DATE, end);
		row.put(MigraineOpen.SEVERITY, severity);
		row.put(MigraineOpen.NOTES, notes);
		return db.insert(MigraineOpen.HEADACHE_TABLE, null, row);
	}

	/**
	 * Reads a laid-out child view, so row must be one of the children currently on screen.
	 */
	private static String cell(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void listsFinishedHeadachesInStartOrder() {
		assertEquals(0, openHistory().getCount());

		final SQLiteDatabase db = database();
		store(db, "2026-03-02T08:00:00", "2026-03-02T09:30:00", 7, "");
		store(db, "2026-01-05T22:10:00", "2026-01-08T01:15:00", 4, "");
		// Has no end date, so it is left out of the list, which has two children.
		store(db, "2026-02-01T10:00:00", null, 5, "");
		db.close();

		// March was stored first, yet January comes first, so rows follow begin date, not
		// insertion order.
		final ListView list = openHistory();
		assertEquals(2, list.getChildCount());
		assertTrue(cell(list, 0, R.id.list_begin_date).contains("2026"));
		assertTrue(cell(list, 0, R.id.list_begin_date).startsWith("Jan"));
		// Jan 5 22:10 to Jan 8 01:15 is two days plus 3:05, which takes the days form.
		assertEquals("2 days 3:05", cell(list, 0, R.id.list_duration));
		assertEquals("4/10", cell(list, 0, R.id.list_severity));
		assertTrue(cell(list, 1, R.id.list_begin_date).startsWith("Mar"));
		assertEquals("1:30", cell(list, 1, R.id.list_duration));
		assertEquals("7/10", cell(list, 1, R.id.list_severity));
	}

	@Test
	public void tappedHeadacheIsEditedInPlace() {
		SQLiteDatabase db = database();
		final long march = store(db, "2026-03-02T08:00:00", "2026-03-02T09:30:00", 7, "dark room");
		store(db, "2026-01-05T22:10:00", "2026-01-08T01:15:00", 4, "");
		db.close();

		final ListView list = openHistory();
		// Position 1 is the March row, the second in start order.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final EditText notes = dialog.findViewById(R.id.notes);
		assertEquals("dark room", notes.getText().toString());
		notes.setText("dark room, then sleep");
		final RatingBar bar = dialog.findViewById(R.id.severity_bar);
		// The bar shows half the stored severity: 7 appears as 3.5.
		assertEquals(3.5f, bar.getRating(), 0f);
		bar.setRating(4.5f);
		dialog.findViewById(R.id.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		db = database();
		final Cursor rows = db.rawQuery("SELECT _id, severity, notes FROM headache WHERE beginDate = ?",
				new String[] { "2026-03-02T08:00:00" });
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(march, rows.getLong(0));
		// Rating 4.5 is stored as 9.
		assertEquals(9, rows.getInt(1));
		assertEquals("dark room, then sleep", rows.getString(2));
		rows.close();
		// Same _id and still two rows: OK updates the tapped row in place instead of inserting a
		// copy.
		assertEquals(2, DatabaseUtils.queryNumEntries(db, MigraineOpen.HEADACHE_TABLE));
		db.close();

		// Closing an opened headache untouched keeps its stored severity.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		db = database();
		assertEquals(4, DatabaseUtils.longForQuery(db, "SELECT severity FROM headache WHERE beginDate = ?",
				new String[] { "2026-01-05T22:10:00" }));
		db.close();
	}

	@Test
	public void versionOneDatabaseIsUpgradedWhenHistoryOpens() {
		final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("headache"), null);
		// Version 1 schema has no notes column; opening History through MigraineOpen must upgrade
		// it.
		old.execSQL("CREATE TABLE headache (_id INTEGER PRIMARY KEY NOT NULL, beginDate TIMESTAMP NOT NULL, endDate TIMESTAMP, severity INTEGER);");
		old.execSQL("INSERT INTO headache (beginDate, endDate, severity) VALUES ('2025-11-20T14:00:00', '2025-11-20T16:45:00', 6);");
		old.setVersion(1);
		old.close();

		final ListView list = openHistory();
		assertEquals(1, list.getChildCount());
		assertEquals("2:45", cell(list, 0, R.id.list_duration));
		assertEquals("6/10", cell(list, 0, R.id.list_severity));
		// The old row reads back with empty notes, not null.
		assertEquals("", ((Headache) list.getItemAtPosition(0)).getNotes());
	}
}
