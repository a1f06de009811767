/*
 * Supplies place suggestions to a filtering text box. The Filter's performFiltering runs
 * getAutocomplete off the UI thread, which blocks on the Places query and copies each prediction
 * out of the result buffer. publishResults then swaps mResultList on the UI thread and notifies
 * observers. getCount, getItem and getView read only mResultList, never the ArrayAdapter's own
 * item storage, so that storage stays empty and the superclass is used only to inflate rows.
 * convertResultToString makes a chosen suggestion put its primary text into the box.
 */
package com.obnovo.menu.ui.post;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for the place search box: each text typed is sent to the Places autocomplete, within
 * the given bounds and filter, and the answers are listed with the name in bold over the address.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    /**
     * One shared span: getPrimaryText and getSecondaryText apply it to the parts of the text that
     * match the query, so the typed part shows in bold.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    /**
     * Replaced whole by publishResults and never changed in place; it starts empty, so getCount is
     * 0 before the first query answers.
     */
    private ArrayList<AutocompletePrediction> mResultList = new ArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient,
                                    LatLngBounds bounds, AutocompleteFilter filter) {
        // The two-line built-in layout supplies the text1 and text2 views that getView fills.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass recycles or inflates the row and sets text1 from the item's toString; the
        // next line overwrites that text.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getPrimaryText(STYLE_BOLD));
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getSecondaryText(STYLE_BOLD));
        return row;
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call, but every instance writes the same mResultList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<AutocompletePrediction> list = new ArrayList<>();
                // A null constraint, as when the box is cleared, gives an empty list without any
                // query.
                if (constraint != null) list = getAutocomplete(constraint);
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // No results marks the data invalid rather than changed, and leaves an empty list
                // behind.
                if (results != null && results.count > 0) {
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    mResultList = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // A null style returns the name as plain text for the box.
                    return ((AutocompletePrediction) resultValue).getPrimaryText(null).toString();
                }
                return super.convertResultToString(resultValue);
            }
        };
    }

    /**
     * Runs on the filter's worker thread and waits for the answer. A failed query gives an empty
     * list.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        ArrayList<AutocompletePrediction> list = new ArrayList<>();
        // The caller must connect the client before typing starts; until then every query returns
        // an empty list.
        if (!mGoogleApiClient.isConnected()) {
            Log.e("MENU", "Google API client is not connected for autocomplete query.");
            return list;
        }
        // await blocks this worker thread for up to 60 seconds, which is tolerable only because
        // performFiltering runs off the UI thread.
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter)
                .await(60, TimeUnit.SECONDS);
        Status status = buffer.getStatus();
        if (!status.isSuccess()) {
            Log.e("MENU", "Error getting autocomplete prediction API call: " + status.toString());
            // The buffer is released on both the error path and the success path.
            buffer.release();
            return list;
        }
        for (AutocompletePrediction prediction : buffer) {
            // freeze copies each prediction so it stays usable after the buffer is released below.
            list.add(prediction.freeze());
        }
        buffer.release();
        return list;
    }
}
