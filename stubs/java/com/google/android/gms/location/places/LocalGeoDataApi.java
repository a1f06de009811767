// Part of the legacy Places stand-in (com.google.android.gms.location.places, not served): answers GeoDataApi from
// the shops of the app's own Parse backend through LocalPlaceDirectory. The bounds only bias the real service's
// ranking, and every shop is an establishment, so neither bounds nor filter narrows the search here.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.net.LocalPlaceDirectory;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each call runs its Parse lookup inside a LocalPendingResult, whose Failure callback builds an
 * empty buffer carrying the given status; getPlaceById skips ids with no matching shop and answers
 * NOT_FOUND only when at least one id was given and none matched.
 */
final class LocalGeoDataApi implements GeoDataApi {

    @Override
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            final String query, LatLngBounds bounds, AutocompleteFilter filter) {
        return new LocalPendingResult<>(new Callable<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer call() throws ParseException {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (ParseObject shop : LocalPlaceDirectory.search(query)) {
                    predictions.add(new AutocompletePrediction(LocalPlaceDirectory.placeId(shop),
                            LocalPlaceDirectory.name(shop), LocalPlaceDirectory.address(shop), query));
                }
                return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions);
            }
        }, new LocalPendingResult.Failure<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer result(Status status) {
                return new AutocompletePredictionBuffer(status, new ArrayList<AutocompletePrediction>());
            }
        });
    }

    @Override
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return new LocalPendingResult<>(new Callable<PlaceBuffer>() {
            @Override
            public PlaceBuffer call() throws ParseException {
                List<Place> places = new ArrayList<>();
                for (String placeId : placeIds) {
                    ParseObject shop = LocalPlaceDirectory.find(placeId);
                    if (shop != null) {
                        places.add(new Place(LocalPlaceDirectory.placeId(shop), LocalPlaceDirectory.name(shop),
                                LocalPlaceDirectory.address(shop), LocalPlaceDirectory.latLng(shop),
                                LocalPlaceDirectory.phoneNumber(shop), LocalPlaceDirectory.websiteUri(shop)));
                    }
                }
                return new PlaceBuffer(places.isEmpty() && placeIds.length > 0
                        ? new Status(PlaceBuffer.NOT_FOUND, "NOT_FOUND") : Status.RESULT_SUCCESS, places);
            }
        }, new LocalPendingResult.Failure<PlaceBuffer>() {
            @Override
            public PlaceBuffer result(Status status) {
                return new PlaceBuffer(status, new ArrayList<Place>());
            }
        });
    }
}
