/*
 * Shows a single full-screen button that starts and stops timing a migraine, plus a menu entry
 * that opens the list of past headaches. Each click calls toggleMigraine, which creates a Headache
 * on start, or ends it and shows a DetailsDialog on stop. It then flips isMigraine, and the button
 * label is reset from that flag. Across activity recreation, only isMigraine and owie's begin date
 * are carried over, through the instance-state bundle.
 */
package com.torrato.android.migrainetracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.torrato.android.migrainetracker.data.Headache;
import com.torrato.android.migrainetracker.ui.DetailsDialog;

public class MigraineTracker extends Activity {
	
	private final static String MIGRAINE_STATE = "CURRENT_STATE";
	private final static String MIGRAINE_START = "START_DATE";
		
	Button toggleButton;
	/**
	 * The headache in progress; startMigraine creates it and stopMigraine clears it to null after
	 * handing it to the dialog.
	 */
	Headache owie;
	boolean isMigraine = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toggleButton = new Button(this);
        // Restoring here, before the label is set, lets the first label already show a migraine
        // that was running before the activity was recreated.
        if (savedInstanceState != null && savedInstanceState.containsKey(MIGRAINE_STATE))
        	onRestoreInstanceState(savedInstanceState);
        toggleButton.setText(isMigraine ? R.string.stop_migraine : R.string.start_migraine);
        // getTextSize reports pixels, so the new size is also given in pixels, doubling the
        // default.
        toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toggleButton.getTextSize() * 2);

        toggleButton.setOnClickListener(new Button.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				toggleMigraine();
				toggleButton.setText(isMigraine ? R.string.stop_migraine : R.string.start_migraine);				
			}
		});
        setContentView(toggleButton);
    }
    
    protected void toggleMigraine() {
    	if (isMigraine)
    		stopMigraine();
    	else 
    		startMigraine();
    	// The flag flips only after the start or stop work, so the branch above acts on the state
    	// from before the click.
    	isMigraine = !isMigraine;
    }
    
    protected void startMigraine() {
    	owie = new Headache();
    }
    
    protected void stopMigraine() {
    	owie.end();
    	Dialog info = new DetailsDialog(this, true, null, owie);
    	info.show();
    	owie = null;
    }
    
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}	
    
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.history:
        {
			// Opens HeadacheListActivity to browse the saved headaches.
			Intent haList = new Intent(this, HeadacheListActivity.class);
			startActivity(haList);
        	return true;
        }
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	savedInstanceState.putBoolean(MIGRAINE_STATE, isMigraine);
    	// Only the start time is saved, because startMigraine builds the Headache with nothing but
    	// a begin date.
    	if (isMigraine && owie != null)
    		savedInstanceState.putLong(MIGRAINE_START, owie.getBeginDate().getTime());    		
    }

    @Override
   	public void onRestoreInstanceState(Bundle savedInstanceState) {
   		super.onRestoreInstanceState(savedInstanceState);
   		isMigraine = savedInstanceState.getBoolean(MIGRAINE_STATE, false);
   		// A running migraine gets a fresh Headache from the saved start time; getLong returns 0 if
   		// that key is missing.
   		if (isMigraine)
   			owie = new Headache(savedInstanceState.getLong(MIGRAINE_START));
   	}

    
}
