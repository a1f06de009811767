/*
 * Supplies a custom info window for Google Map markers. A single view is inflated once in the
 * constructor and refilled for each marker with its title, and with its snippet followed by a
 * fixed suffix. Because getInfoWindow returns a view, the map uses it as the whole window and does
 * not call getInfoContents.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final View myContentsView;

    public MapInfoWindowAdapter(Context context) {
        myContentsView = LayoutInflater.from(context).inflate(com.obnovo.menu.R.layout.explore_map_info_content, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {

        TextView tvLocation = (TextView) myContentsView.findViewById(R.id.title);
        tvLocation.setText(marker.getTitle());

        TextView tvSnippet = (TextView) myContentsView.findViewById(com.obnovo.menu.R.id.explore_map_tv_photo_number);
        String strSnippet = marker.getSnippet() + "張照片";
        tvSnippet.setText(strSnippet);

        return myContentsView;

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
