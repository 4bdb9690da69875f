/*
 * Loads every finished headache (one with a non-null end date) from the database once, in
 * begin-date order. It serves them to a list view as rows showing begin date, duration and
 * severity. The list is filled only in the constructor and never changes afterwards, so the
 * observer methods have nothing to report.
 */
package com.torrato.android.migrainetracker.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torrato.android.migrainetracker.R;

import java.util.ArrayList;
import java.util.List;

public class HeadacheListAdapter implements ListAdapter {
	
	private List<Headache> headaches = new ArrayList<Headache>();
	private Context context;

	public HeadacheListAdapter(Context context) {
		this.context = context;
		final MigraineOpen db = new MigraineOpen(context, "headache", null);
		// Only rows with an end date are queried, so each listed headache has a fixed duration.
		final Cursor curses = db.getReadableDatabase().query(MigraineOpen.HEADACHE_TABLE, MigraineOpen.COLUMNS, MigraineOpen.END_DATE + " IS NOT NULL", null, null, null, MigraineOpen.BEGIN_DATE);
		// The count check keeps moveToFirst from running on an empty result; an empty table leaves
		// the list empty.
		if (curses != null && curses.getCount() > 0) {
			curses.moveToFirst();
			while (!curses.isAfterLast()) {
				headaches.add(new Headache(curses));
				curses.moveToNext();
			}
		}
		// The cursor and database are both closed before the constructor returns, so the adapter
		// keeps only plain Headache objects.
		if (curses != null)
			curses.close();
		db.close();
	}
	
	
	@Override
	public int getCount() {
		return headaches.size();
	}

	@Override
	public Object getItem(int position) {
		return headaches.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the rows' _id values, which is what hasStableIds relies on.
		return headaches.get(position).getDbID();
	}

	@Override
	public int getItemViewType(int position) {
		return R.layout.headache_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Headache owie = this.headaches.get(position);
		// convertView is not reused; every call inflates a new row.
		final View rowView = LayoutInflater.from(this.context).inflate(R.layout.headache_item, null, true);

		final TextView beginDate = rowView.findViewById(R.id.list_begin_date);
		beginDate.setText(owie.getBeginDate().toLocaleString());
		
		final TextView duration = rowView.findViewById(R.id.list_duration);
		duration.setText(owie.getDuration(this.context));

		final TextView severity = rowView.findViewById(R.id.list_severity);
		// Severity is shown out of ten, so 7 appears as "7/10".
		severity.setText(owie.getSeverity() + "/10");
		
		
		
		return rowView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return this.headaches.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

}
