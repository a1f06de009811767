// Stand-in for com.google.android.gms.location.places.AutocompletePredictionBuffer (legacy Places API, not
// served): the suggestions of one autocomplete request, with its status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class AutocompletePredictionBuffer extends LocalDataBuffer<AutocompletePrediction> {
    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        super(status, predictions);
    }
}
