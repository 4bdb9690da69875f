/*
 * Holds one headache record (severity, begin and end times, notes and database row id) and
 * converts it to and from the headache table. Rows come in through the Cursor constructor and go
 * out through getSQLContentValues. Both write dates as MigraineOpen.DATE_FORMAT strings, so the
 * two stay in step. getDuration formats the elapsed time and uses the current time while no end
 * date is set.
 */
package com.torrato.android.migrainetracker.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torrato.android.migrainetracker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Headache {
	
	final private static long DAYS_IN_MS = 24 * 60 * 60 * 1000;
	final private static long HOURS_IN_MS = 60 * 60 * 1000;
	final private static long MINUTES_IN_MS = 60 * 1000;
	/**
	 * A value of 0 means the record has no row id yet, and getSQLContentValues then leaves _id
	 * out.
	 */
	private long dbID = 0;
	private int severity;
	private Date beginDate; 
	private Date endDate;
	private String notes;

	
	public Headache() {
		beginDate = new Date(System.currentTimeMillis());
	}
	
	public Headache(long begin) {
		beginDate = new Date(begin);
	}
	
	/**
	 * Builds from a cursor 
	 * @param cursor
	 */
	public Headache(final Cursor cursor) {
		// COLUMNS[0] is the _id column.
		this.dbID = cursor.getLong(cursor.getColumnIndex(MigraineOpen.COLUMNS[0]));
		SimpleDateFormat sdf = new SimpleDateFormat(MigraineOpen.DATE_FORMAT);

		// Fields are read in this order, so if a step throws, the later fields keep their defaults
		// (severity 0, null end date and notes) and the error is only logged.
		try {
			this.beginDate = sdf.parse(cursor.getString(cursor.getColumnIndex(MigraineOpen.BEGIN_DATE)));
			this.severity = cursor.getInt(cursor.getColumnIndex(MigraineOpen.SEVERITY));
			this.endDate = sdf.parse(cursor.getString(cursor.getColumnIndex(MigraineOpen.END_DATE)));
			try {
				this.notes = cursor.getString(cursor.getColumnIndex(MigraineOpen.NOTES));
			} catch (NullPointerException npe) {
				this.notes = "";
			}
		} catch (final Exception e) {
			Log.e(this.getClass().getCanonicalName(), "Error parsing dates out of DB", e);
		} 		
	}
	
	public Headache(final Date begin) {
		beginDate = begin;
	}
	
	public void end() {
		endDate = new Date(System.currentTimeMillis());
	}
	
	public String getDuration(final Context context) {
		long diff;
		if (endDate != null)
			diff = endDate.getTime() - beginDate.getTime();
		else
			diff = System.currentTimeMillis() - beginDate.getTime();
		
		// For example, 90,061,000 ms is over one day, leaving 3,661,000 ms and giving "1 <days>
		// 1:01". 5,400,000 ms gives "1:30". Exactly one day is not greater than DAYS_IN_MS, so it
		// prints "24:00".
		if (diff > DAYS_IN_MS) {
			return diff / DAYS_IN_MS + " " + context.getString(R.string.days) + " " + (diff % DAYS_IN_MS / HOURS_IN_MS) + ":" + String.format("%02d", (diff % HOURS_IN_MS) / MINUTES_IN_MS);
		} else
			return diff / HOURS_IN_MS + ":" + String.format("%02d", (diff % HOURS_IN_MS) / MINUTES_IN_MS);
	}
	
    public int getSeverity() {
        return severity;
    }
    public void setSeverity(int severity) {
        this.severity = severity;
    }
    public Date getBeginDate() {
        return beginDate;
    }
    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }
    public Date getEndDate() {
        return endDate;
    }
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }	
    
    public long getDbID() {
    	return dbID;
    }

    public void setDbID(long id) {
    	this.dbID = id;
    }

    public String getNotes() {
    	return this.notes;
    }
    
    public void setNotes(String notes) {
    	this.notes = notes;
    }
    
    public ContentValues getSQLContentValues() {
    	final ContentValues ret = new ContentValues();
    	ret.put(MigraineOpen.SEVERITY, this.severity);
    	if (this.dbID > 0)
    		ret.put(MigraineOpen.COLUMNS[0], this.dbID);
    	// This is the same pattern the cursor constructor parses, so a saved record reads back to
    	// the second, with milliseconds dropped.
    	final SimpleDateFormat sdf = new SimpleDateFormat(MigraineOpen.DATE_FORMAT);
    	ret.put(MigraineOpen.BEGIN_DATE, sdf.format(this.beginDate));
    	ret.put(MigraineOpen.END_DATE, sdf.format(this.endDate));
    	ret.put(MigraineOpen.NOTES, this.notes);
    	return ret;
    }
    
    
	@Override
	public String toString() {
		// Appending Object.toString tells apart instances that share an id and begin date.
		return "Headache " + getDbID() + " on " + getBeginDate() + " " + super.toString();
	}
	
}
