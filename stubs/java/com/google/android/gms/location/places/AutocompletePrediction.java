// Stand-in for com.google.android.gms.location.places.AutocompletePrediction (legacy Places API, not served): one
// suggestion, made from a shop of the local backend. With a style, the primary text has the searched words marked.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

import java.util.Locale;

public final class AutocompletePrediction implements Freezable<AutocompletePrediction> {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getPrimaryText(CharacterStyle style) {
        SpannableString text = new SpannableString(primaryText);
        if (style != null && query != null && query.length() > 0) {
            int start = primaryText.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
            if (start >= 0) {
                text.setSpan(CharacterStyle.wrap(style), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public CharSequence getSecondaryText(CharacterStyle style) {
        return secondaryText;
    }

    /** The prediction holds no buffer data, so it is already frozen. */
    @Override
    public AutocompletePrediction freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public String toString() {
        return primaryText + ", " + secondaryText;
    }
}
