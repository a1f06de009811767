// Stand-in for com.google.android.gms.location.places.Places (the legacy Places API of play-services-places, not
// served by the registry). GEO_DATA_API is an API whose client needs no Google service (it connects at once);
// GeoDataApi answers searches and look-ups from the shops of the app's own Parse backend, through
// com.google.android.libraries.places.api.net.LocalPlaceDirectory.
package com.google.android.gms.location.places;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class Places {
    private static final Api.ClientKey<LocalGeoDataClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API",
            new Api.AbstractClientBuilder<LocalGeoDataClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalGeoDataClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new LocalGeoDataClient(context, looper, callbacks);
                }
            }, CLIENT_KEY);

    public static final GeoDataApi GeoDataApi = new LocalGeoDataApi();

    private Places() {}
}
