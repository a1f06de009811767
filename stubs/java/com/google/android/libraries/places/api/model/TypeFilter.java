// Stand-in for com.google.android.libraries.places.api.model.TypeFilter (Places SDK, not served): the kind of
// place an autocomplete search returns. The local directory holds shops only, which are establishments.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ESTABLISHMENT
}
