/*
 * Starts the panorama screen directly with a "panoramaId" extra and checks only that its toolbar
 * shows the panorama title; no backend or sign-in is needed.
 */
package com.obnovo.menu.shop;

import android.content.Intent;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.PanoramaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old panorama viewer, started by its own Intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {

    @Test
    public void thePanoramaScreenOpensWithItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanoramaActivity.class)
                .putExtra("panoramaId", "pano-1");
        PanoramaActivity screen = Robolectric.buildActivity(PanoramaActivity.class, intent).setup().get();
        // The expected title comes from the app's own string resource, so the check holds in any
        // locale.
        OnScreen.text(screen.findViewById(R.id.m_toolbar_29), screen.getString(R.string.panorama_title));
    }
}
