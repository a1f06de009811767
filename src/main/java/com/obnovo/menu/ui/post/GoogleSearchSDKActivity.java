/*
 * Lets the user search places by name and shows details of the chosen suggestion. onCreate builds
 * a GoogleApiClient for the Places Geo Data API and gives it to a PlaceAutocompleteAdapter that
 * feeds the text box. Picking a suggestion calls getPlaceById. mUpdatePlaceDetailsCallback then
 * writes the formatted name, id, address, phone and website into the details view, and shows
 * attributions only when present. Connection failures are logged and shown in a toast.
 */
package com.obnovo.menu.ui.post;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class GoogleSearchSDKActivity extends MenuBaseActivity
        implements GoogleApiClient.OnConnectionFailedListener {
    protected GoogleApiClient mGoogleApiClient;
    private PlaceAutocompleteAdapter mAdapter;

    private AutoCompleteTextView mAutocompleteView;

    private TextView mPlaceDetailsText;

    private TextView mPlaceDetailsAttribution;

    /**
     * Southwest and northeast corners, in that order, passed to the adapter as its bounds when
     * onCreate builds it.
     */
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enableAutoManage ties the connection to the activity: it connects in onStart,
        // disconnects in onStop, and sends unresolved failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0 /* clientId */, this)
                .addApi(Places.GEO_DATA_API)
                .build();

        // Retrieve the AutoCompleteTextView that will display Place suggestions.
        setContentView(R.layout.activity_google_search_sdk);
        mAutocompleteView = (AutoCompleteTextView)
                findViewById(R.id.autocomplete_places);

        // Register a listener that receives callbacks when a suggestion has been selected
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);

        mPlaceDetailsText = (TextView) findViewById(R.id.place_details);
        mPlaceDetailsAttribution = (TextView) findViewById(R.id.place_attribution);

        // The adapter shares the client built above, so suggestions come through the same managed
        // connection.
        mAdapter = new PlaceAutocompleteAdapter(this, mGoogleApiClient, BOUNDS_GREATER_SYDNEY,
                null);

        mAutocompleteView.setAdapter(mAdapter);

        Button clearButton = (Button) findViewById(R.id.button_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing only empties the input; the place details and attribution views keep
                // their last content.
                mAutocompleteView.setText("");
            }
        });
    }

    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's current predictions; getPrimaryText(null) returns the
            // text without styling the matched parts.
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            final CharSequence primaryText = item.getPrimaryText(null);

            Log.i("MENU", "Autocomplete item selected: " + primaryText);

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);

            // The lookup is asynchronous: the toast below shows at once, and the details update
            // later in mUpdatePlaceDetailsCallback.
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

            Toast.makeText(getApplicationContext(), "Clicked: " + primaryText,
                    Toast.LENGTH_SHORT).show();
            Log.i("MENU" ,"Called getPlaceById to get Place details for " + placeId);
        }
    };

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // On failure the buffer is released before returning, and the details views keep their
            // previous text.
            if (!places.getStatus().isSuccess()) {
                Log.e("MENU", "Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }

            // getPlaceById asked for one id, so the first entry of a successful buffer is the
            // chosen place.
            final Place place = places.get(0);

            // Attributions are read while the buffer is still held; they come as HTML, so they are
            // rendered with Html.fromHtml below.
            CharSequence attributions = places.getAttributions();

            mPlaceDetailsText.setText(formatPlaceDetails(getResources(), place.getName(),
                    place.getId(), place.getAddress(), place.getPhoneNumber(),
                    place.getWebsiteUri()));

            if(attributions == null){
                mPlaceDetailsAttribution.setVisibility(View.GONE);
            }else {
                mPlaceDetailsAttribution.setVisibility(View.VISIBLE);
                mPlaceDetailsAttribution.setText(Html.fromHtml(attributions.toString()));
            }

            Log.i("MENU", "Place details received: " + place.getName());

            // Released on this path too, so every result that reaches the callback frees its
            // buffer.
            places.release();
        }
    };

    /**
     * Fills R.string.place_details with name, id, address, phone and website, in that order, and
     * parses the result as HTML; the same string is built once more just for the log.
     */
    private static Spanned formatPlaceDetails(Resources res, CharSequence name, String id,
                                              CharSequence address, CharSequence phoneNumber, Uri websiteUri) {
        Log.e("MENU", res.getString(R.string.place_details, name, id, address, phoneNumber,
                websiteUri));
        return Html.fromHtml(res.getString(R.string.place_details, name, id, address, phoneNumber,
                websiteUri));

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only the error code is reported; no retry is attempted here.
        Log.e("MENU", "onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());

        Toast.makeText(this,
                "Could not connect to Google API Client: Error " + connectionResult.getErrorCode(),
                Toast.LENGTH_SHORT).show();
    }
}
