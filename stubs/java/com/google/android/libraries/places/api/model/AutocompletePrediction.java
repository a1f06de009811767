// Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction (Places SDK, not served): one
// suggestion of a place search, made by net/LocalPlaceDirectory from a shop of the local backend. With a style,
// the primary text has the searched words marked with it.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        SpannableString text = new SpannableString(primaryText);
        if (style != null && query != null && query.length() > 0) {
            int start = primaryText.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
            if (start >= 0) {
                text.setSpan(CharacterStyle.wrap(style), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        return new SpannableString(secondaryText);
    }

    @Override
    public String toString() {
        return primaryText + ", " + secondaryText;
    }
}
