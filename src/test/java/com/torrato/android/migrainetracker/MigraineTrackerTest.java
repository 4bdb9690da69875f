/*
 * Drives MigraineTracker, the launcher screen: one button starts a migraine and stops it, and
 * stopping shows the details dialog whose OK and Back both store a row. The static helpers are
 * shared with HeadacheListActivityTest, which starts from launch(). The last test checks that a
 * running migraine keeps its begin date across activity recreation.
 */
package com.torrato.android.migrainetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrato.android.migrainetracker.data.MigraineOpen;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MigraineTrackerTest {

	/** Starts the activity that the manifest names as MAIN/LAUNCHER, as a launcher would. */
	static ActivityController<MigraineTracker> launch() {
		final Application app = RuntimeEnvironment.getApplication();
		// Resolves the launcher intent from the package manager, so the manifest's MAIN/LAUNCHER
		// entry is tested too.
		final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MigraineTracker.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MigraineTracker.class, intent).setup();
	}

	static Button button(MigraineTracker activity) {
		// Expects the button to be the content view's first child; a layout that wraps it would
		// break this cast.
		return (Button) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Clicks the button twice and returns the details dialog that the second click shows. */
	static Dialog recordMigraine(MigraineTracker activity) {
		// First click starts the migraine, second stops it and opens the dialog.
		button(activity).performClick();
		button(activity).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startAndStopShowsTheDetailsDialog() {
		final MigraineTracker activity = launch().get();
		assertEquals("Start migraine", button(activity).getText().toString());
		button(activity).performClick();
		assertEquals("Stop migraine", button(activity).getText().toString());
		button(activity).performClick();
		assertEquals("Start migraine", button(activity).getText().toString());

		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Migraine details", shadowOf(dialog).getTitle().toString());
		assertFalse(text(dialog, R.id.start_datetime).isEmpty());
		assertFalse(text(dialog, R.id.end_datetime).isEmpty());
		// Both clicks come within the same minute, so the duration is zero.
		assertEquals("0:00", text(dialog, R.id.duration));
	}

	@Test
	public void detailsAreSavedOnOkAndOnBack() {
		final MigraineTracker activity = launch().get();
		Dialog dialog = recordMigraine(activity);
		((RatingBar) dialog.findViewById(R.id.severity_bar)).setRating(3.5f);
		((EditText) dialog.findViewById(R.id.notes)).setText("aura, then nausea");
		dialog.findViewById(R.id.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		dialog = recordMigraine(activity);
		// Back with nothing changed must still save a row, with severity 0 and empty notes.
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		final SQLiteDatabase db = new MigraineOpen(activity, "headache", null).getReadableDatabase();
		final Cursor rows = db.rawQuery("SELECT severity, notes, beginDate, endDate FROM headache ORDER BY _id", null);
		assertEquals(2, rows.getCount());
		// Dates are stored as local date-time text with no zone, such as 2026-03-02T08:00:00.
		final String stamp = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d";
		rows.moveToFirst();
		// Rating 3.5 on the bar is stored as severity 7.
		assertEquals(7, rows.getInt(0));
		assertEquals("aura, then nausea", rows.getString(1));
		assertTrue(rows.getString(2).matches(stamp));
		assertTrue(rows.getString(3).matches(stamp));
		rows.moveToNext();
		assertEquals(0, rows.getInt(0));
		assertEquals("", rows.getString(1));
		rows.close();
		db.close();
	}

	@Test
	public void runningMigraineSurvivesRecreation() {
		final ActivityController<MigraineTracker> controller = launch();
		button(controller.get()).performClick();
		// Reads the package-visible field directly to compare the exact begin time after
		// recreation.
		final Date start = controller.get().owie.getBeginDate();

		controller.recreate();
		assertEquals("Stop migraine", button(controller.get()).getText().toString());
		assertEquals(start, controller.get().owie.getBeginDate());
	}
}
