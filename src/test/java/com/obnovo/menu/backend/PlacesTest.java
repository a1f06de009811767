/*
 * Drives three place-search screens against the backend. On the position screen, the test types a
 * name and polls, advancing the main looper 300 ms each time, until results appear. Tapping the
 * result must finish the activity with RESULT_OK and the row's latitude as a string extra. The
 * test then saves a uniquely named Restaurant through REST. It expects each of the two shop search
 * screens to list exactly that one shop for the name.
 */
package com.obnovo.menu.backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.explore.SelectPositionActivity;
import com.obnovo.menu.ui.post.GoogleSearchSDKActivity;
import com.obnovo.menu.ui.post.GoogleSearchShopActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** Point 5: a typed address found by the backend is placed through the Places stand-in; both old Google shop searches open and search. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void aTypedAddressIsPlacedAndTheOldShopSearchesFindShops() throws Exception {
        Rows.signUp("Explorer");
        SelectPositionActivity position = Robolectric.buildActivity(SelectPositionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectPositionActivity.class)).setup().get();
        position.etInputPosition.setText("台北"); // a seeded RecommendLocation is 台北車站 (25.0478, 121.517)
        // Rows.ticking advances the main looper on each check, so the screen's delayed search gets
        // a chance to run.
        TestUsers.idleUntil(Rows.ticking(() -> OnScreen.rowsShown(position.mSearchRecyclerView) > 0), 20000);
        OnScreen.tap((View) OnScreen.text(position.mSearchRecyclerView, "台北車站").getParent());
        // Waits for finish(), so that the result code and result Intent are set before they are
        // read.
        TestUsers.idleUntil(position::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(position).getResultCode());
        // The latitude comes back as a string, matching the seeded row's 25.0478.
        assertEquals("25.0478", shadowOf(position).getResultIntent().getStringExtra("position_google_place_lat"));

        // A random six-character suffix keeps the name unique, so a count of exactly one means
        // only this shop matched.
        String name = "Bistro " + UUID.randomUUID().toString().substring(0, 6);
        TestUsers.rest("POST", "classes/Restaurant", new JSONObject().put("name", name).put("address", "1 Test Road"), null, true);
        GoogleSearchShopActivity shopSearch = Robolectric.buildActivity(GoogleSearchShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoogleSearchShopActivity.class).putExtra("shop_name", name)).setup().get();
        ListView shops = shopSearch.findViewById(R.id.shop_list_view);
        TestUsers.idleUntil(Rows.ticking(() -> shops.getAdapter().getCount() == 1), 20000);

        GoogleSearchSDKActivity sdkSearch = Robolectric.buildActivity(GoogleSearchSDKActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoogleSearchSDKActivity.class)).setup().get();
        AutoCompleteTextView places = sdkSearch.findViewById(R.id.autocomplete_places);
        // Typing into the autocomplete field starts its search. A count of one means only the new
        // shop was offered.
        places.setText(name);
        TestUsers.idleUntil(Rows.ticking(() -> places.getAdapter().getCount() == 1), 20000);
    }
}
