/*
 * Checks how Headache formats its duration, using only the end date to set the length in
 * milliseconds.
 */
package com.torrato.android.migrainetracker.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadacheTest {

	private static String duration(long ms) {
		final Headache owie = new Headache(0L);
		owie.setEndDate(new Date(ms));
		final Context context = RuntimeEnvironment.getApplication();
		return owie.getDuration(context);
	}

	@Test
	public void durationTakesTheDaysBranchOnlyBeyondOneDay() {
		assertEquals("1:30", duration(5400000L));
		// Exactly 24 hours stays 24:00; the days form starts only past one day.
		assertEquals("24:00", duration(24 * 60 * 60 * 1000L));
		// 2 days, 3 hours, 5 minutes gives 2 days 3:05.
		assertEquals("2 days 3:05", duration(((2 * 24 + 3) * 60 + 5) * 60 * 1000L));
	}
}
