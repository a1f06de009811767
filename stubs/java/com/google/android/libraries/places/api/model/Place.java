// Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK, not served): the details of one
// place, read by net/LocalPlaceDirectory from a shop (Restaurant row) of the local backend. As with the real
// service, only the fields asked for are filled; the others are null.
package com.google.android.libraries.places.api.model;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    /** The details a fetch can ask for. */
    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG, PHONE_NUMBER, WEBSITE_URI
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final String phoneNumber;
    private final Uri websiteUri;

    public Place(String id, String name, String address, LatLng latLng, String phoneNumber, Uri websiteUri) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.phoneNumber = phoneNumber;
        this.websiteUri = websiteUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getWebsiteUri() {
        return websiteUri;
    }

    @Override
    public String toString() {
        return "Place{id=" + id + ", name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
    }
}
