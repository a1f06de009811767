/*
 * Binds BookingNotesActivity's toolbar and notes TextView fields to views from its layout, and
 * sets them back to null on reset.
 */
package com.obnovo.menu.ui.Booking;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class BookingNotesActivity$$ViewInjector<T extends BookingNotesActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T activity, Object source) {
        // findRequiredView fails with an error naming the field if the id is absent, and castView
        // checks the view type before assignment.
        activity.mToolbar = (Toolbar)finder.castView(((View)finder.findRequiredView(source, R.id.toolbar_default_booking_notes, "field \'mToolbar\'")), R.id.toolbar_default_booking_notes, "field \'mToolbar\'");
        activity.tvNotes = (TextView)finder.castView(((View)finder.findRequiredView(source, R.id.notes, "field \'tvNotes\'")), R.id.notes, "field \'tvNotes\'");
    }

    @Override
    public void reset(T activity) {
        activity.mToolbar = null;
        activity.tvNotes = null;
    }
}
