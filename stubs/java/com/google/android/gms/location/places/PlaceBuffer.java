// Stand-in for com.google.android.gms.location.places.PlaceBuffer (legacy Places API, not served): the places
// found by id, with the request's status. Local shop data needs no third-party attributions.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class PlaceBuffer extends LocalDataBuffer<Place> {
    /** Status code of a look-up that found none of the ids. */
    public static final int NOT_FOUND = 9012;

    PlaceBuffer(Status status, List<Place> places) {
        super(status, places);
    }

    public CharSequence getAttributions() {
        return null;
    }
}
