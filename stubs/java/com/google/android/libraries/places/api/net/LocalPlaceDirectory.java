// Part of the Places SDK stand-in (com.google.android.libraries.places and the legacy
// com.google.android.gms.location.places, neither served by the registry). A place search is an outside service;
// this directory answers it from the shops the app's own Parse backend holds (class Restaurant):
// - a search finds up to MAX_PREDICTIONS shops whose name contains the text (any case), by name;
// - a place id is the shop's googlePlaceId when it has one, else its objectId, and a fetch finds the shop by either,
//   or by "Class:objectId", the ids that the backend's address search gives (Restaurant, RecommendLocation);
// - a place's name, address (formattedAddress, else address), coordinates (location), phone (PhoneNumber) and
//   website come from the shop's fields.
// Work runs on a background thread; the returned Task reports on the main thread.
package com.google.android.libraries.places.api.net;

import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalPlaceDirectory implements PlacesClient {
    public static final int MAX_PREDICTIONS = 5;
    private static final String CLASS_NAME = "Restaurant";
    private static final String REGEX_SPECIALS = "\\^$.|?*+()[]{}";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
        return Tasks.call(EXECUTOR, new Callable<FindAutocompletePredictionsResponse>() {
            @Override
            public FindAutocompletePredictionsResponse call() throws ParseException {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (ParseObject shop : search(request.getQuery())) {
                    predictions.add(new AutocompletePrediction(placeId(shop), name(shop), address(shop), request.getQuery()));
                }
                return FindAutocompletePredictionsResponse.newInstance(predictions);
            }
        });
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        return Tasks.call(EXECUTOR, new Callable<FetchPlaceResponse>() {
            @Override
            public FetchPlaceResponse call() throws ParseException, ApiException {
                ParseObject shop = find(request.getPlaceId());
                if (shop == null) {
                    throw new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place " + request.getPlaceId()));
                }
                List<Place.Field> fields = request.getPlaceFields();
                return FetchPlaceResponse.newInstance(new Place(
                        fields.contains(Place.Field.ID) ? placeId(shop) : null,
                        fields.contains(Place.Field.NAME) ? name(shop) : null,
                        fields.contains(Place.Field.ADDRESS) ? address(shop) : null,
                        fields.contains(Place.Field.LAT_LNG) ? latLng(shop) : null,
                        fields.contains(Place.Field.PHONE_NUMBER) ? phoneNumber(shop) : null,
                        fields.contains(Place.Field.WEBSITE_URI) ? websiteUri(shop) : null));
            }
        });
    }

    /** The shops whose name contains the text, ignoring case; blocks, so call it off the main thread. */
    public static List<ParseObject> search(String text) throws ParseException {
        if (text == null || text.trim().isEmpty()) {
            return new ArrayList<>();
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_NAME);
        query.whereMatches("name", escapeRegex(text.trim()), "i");
        query.orderByAscending("name");
        query.setLimit(MAX_PREDICTIONS);
        return query.find();
    }

    /**
     * The shop with this place id (googlePlaceId or objectId), or the row of an id "Class:objectId" (the ids of the
     * backend's address search, google_place_auto_fill_in: Restaurant or RecommendLocation), or null; blocks, so
     * call it off the main thread.
     */
    public static ParseObject find(String placeId) throws ParseException {
        if (placeId == null || placeId.isEmpty()) {
            return null;
        }
        int colon = placeId.indexOf(':');
        if (colon > 0) {
            List<ParseObject> found = ParseQuery.getQuery(placeId.substring(0, colon)).whereEqualTo("objectId", placeId.substring(colon + 1)).find();
            return found.isEmpty() ? null : found.get(0);
        }
        ParseQuery<ParseObject> byGoogleId = ParseQuery.getQuery(CLASS_NAME);
        byGoogleId.whereEqualTo("googlePlaceId", placeId);
        ParseQuery<ParseObject> byObjectId = ParseQuery.getQuery(CLASS_NAME);
        byObjectId.whereEqualTo("objectId", placeId);
        ParseQuery<ParseObject> query = ParseQuery.or(Arrays.asList(byGoogleId, byObjectId));
        query.setLimit(1);
        List<ParseObject> found = query.find();
        return found.isEmpty() ? null : found.get(0);
    }

    public static String placeId(ParseObject shop) {
        String googlePlaceId = shop.getString("googlePlaceId");
        return googlePlaceId != null && !googlePlaceId.isEmpty() ? googlePlaceId : shop.getObjectId();
    }

    public static String name(ParseObject shop) {
        String name = shop.getString("name");
        return name != null ? name : "";
    }

    public static String address(ParseObject shop) {
        String formatted = shop.getString("formattedAddress");
        if (formatted != null && !formatted.isEmpty()) {
            return formatted;
        }
        String address = shop.getString("address");
        return address != null ? address : "";
    }

    public static LatLng latLng(ParseObject shop) {
        ParseGeoPoint point = shop.getParseGeoPoint("location");
        return point != null ? new LatLng(point.getLatitude(), point.getLongitude()) : null;
    }

    public static String phoneNumber(ParseObject shop) {
        return shop.getString("PhoneNumber");
    }

    public static Uri websiteUri(ParseObject shop) {
        String website = shop.getString("website");
        return website != null && !website.isEmpty() ? Uri.parse(website) : null;
    }

    private static String escapeRegex(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (REGEX_SPECIALS.indexOf(c) >= 0) {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }
}
