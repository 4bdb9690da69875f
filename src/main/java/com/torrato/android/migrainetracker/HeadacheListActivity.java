package com.torrato.android.migrainetracker;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torrato.android.migrainetracker.data.Headache;
import com.torrato.android.migrainetracker.data.HeadacheListAdapter;
import com.torrato.android.migrainetracker.ui.DetailsDialog;

/**
 * Lists the finished headaches, opened from MigraineTracker's History menu item. A tapped row
 * opens DetailsDialog for that Headache, which updates the stored row when it is dismissed.
 */
public class HeadacheListActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new HeadacheListAdapter(this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		new DetailsDialog(this, (Headache) getListAdapter().getItem(position)).show();
	}
}
