// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Places SDK, not served): the two calls
// the app makes; LocalPlaceDirectory answers them from the local backend.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
