/*
 * Shows a booking's notes, passed in the notes intent extra, on a page whose toolbar offers a
 * close icon as the up button; each resume sends a screen-view hit to Google Analytics.
 */
package com.obnovo.menu.ui.Booking;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BookingNotesActivity extends MenuBaseActivity{

    private Tracker tracker;

    @InjectView(R.id.toolbar_default_booking_notes)
    Toolbar mToolbar;
    @InjectView(R.id.notes)
    TextView tvNotes;

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_booking_notes);
        // Injection has to follow setContentView, because the views are looked up in the inflated
        // layout, and initActionBar then needs mToolbar.
        ButterKnife.inject(this);

        initActionBar();

        //Google Analytics
        tracker = ( (MenuApplication) BookingNotesActivity.this.getApplication()).getDefaultTracker();

        String strNotes = getIntent().getStringExtra("notes");

        // A missing or empty extra leaves the text empty.
        if (strNotes != null && strNotes.length() > 0){

            tvNotes.setText(strNotes);
        }
        else {

            tvNotes.setText("");
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){

            case android.R.id.home:

                onBackPressed();
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }


    private void initActionBar(){

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // The title is cleared and the up arrow is replaced by the close drawable; its click
        // reaches onOptionsItemSelected as home and acts as a back press.
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.img_close));
    }

    @Override
    public void onResume(){

        super.onResume();

        //Google Analytics
        tracker.setScreenName("BookingNotesActivity");
        // tracker is set in onCreate, which always runs before onResume.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
