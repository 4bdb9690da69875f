/*
 * Shows one headache's start, end, duration, notes and severity in a dialog, and writes the edits
 * back to the database when the dialog closes. Each constructor stores the headache before calling
 * setupLayout, which fills the views from it and registers a dismiss listener. The OK button only
 * dismisses, so saving happens on every dismissal path, including cancel. The listener inserts
 * when the record has no positive id and updates by _id otherwise.
 */
package com.torrato.android.migrainetracker.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrato.android.migrainetracker.R;
import com.torrato.android.migrainetracker.data.Headache;
import com.torrato.android.migrainetracker.data.MigraineOpen;

public class DetailsDialog extends Dialog {
    /**
     * The dismiss listener writes the severity, the notes and, after an insert, the new database
     * id back into this object.
     */
    private Headache headache;
    public DetailsDialog(Context context, Headache headache) {
        super(context);
        this.headache = headache;
        setupLayout();
    }

    public DetailsDialog(Context context, int theme, Headache headache) {
        super(context, theme);
        this.headache = headache;
        setupLayout();
    }

    public DetailsDialog(Context context, boolean cancelable, OnCancelListener cancelListener, Headache headache) {
        super(context, cancelable, cancelListener);
        this.headache = headache;
        setupLayout();
    }

    private void setupLayout() {
        setContentView(R.layout.details_dialog);
        setTitle(R.string.dialog_title);

        final TextView start = findViewById(R.id.start_datetime);
        start.setText(headache.getBeginDate().toLocaleString());

        final TextView end = findViewById(R.id.end_datetime);
        end.setText(headache.getEndDate().toLocaleString());

        final TextView duration = findViewById(R.id.duration);
        duration.setText(headache.getDuration(getContext()));

        final EditText notes = findViewById(R.id.notes);
        notes.setText(headache.getNotes());

        final RatingBar severity = findViewById(R.id.severity_bar);
        // Stored severity uses twice the star count, so a stored 7 shows as 3.5 stars; the save
        // step reverses this.
        severity.setRating(headache.getSeverity() / 2f);

        // Saves severity and notes, inserting a new record or updating the existing one
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final RatingBar bar = findViewById(R.id.severity_bar);
                // Reverses the halving on load, so 3.5 stars is stored as 7; rounding absorbs
                // float error from the bar.
                headache.setSeverity(Math.round(bar.getRating() * 2));

                final EditText notes = findViewById(R.id.notes);
                headache.setNotes(notes.getText().toString());

                SQLiteDatabase db = null;
                try {
                    db = new MigraineOpen(getContext(), "headache", null).getWritableDatabase();
                    // A non-positive id means the record was never saved. insert returns the new
                    // row id, or -1 on failure, which stays non-positive, so the next dismissal
                    // tries to insert again.
                    if (headache.getDbID() <= 0) {
                        headache.setDbID(db.insert("headache", null,
                                headache.getSQLContentValues()));
                    } else {
                        // Matches the row by its primary key, passed as a string selection
                        // argument.
                        db.update("headache", headache.getSQLContentValues(),
                                "_id = ?", new String[] { ""+headache.getDbID() });
                    }
                } catch (Exception e) {
                    // Failures are only logged, and the in-memory headache keeps the edited values
                    // even if nothing was stored.
                    Log.e(this.getClass().getCanonicalName(), "Error inserting or updating the record " + headache, e);
                } finally {
                    // The null check covers getWritableDatabase throwing before db was assigned.
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        });

        final Button ok = findViewById(R.id.okButton);
        ok.setClickable(true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the save listener registered above.
                dismiss();
            }
        });
    }
}
