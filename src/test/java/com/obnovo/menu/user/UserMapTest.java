package com.obnovo.menu.user;

import static com.obnovo.menu.user.UserDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.userinfo.UserMapFragment;
import com.obnovo.menu.ui.userinfo.UserPhotoMapActivity;
import com.google.android.gms.maps.LocalMapView;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My meals on a map, one card per restaurant. */
@RunWith(RobolectricTestRunner.class)
public class UserMapTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** My page's map icon (DrawerUserInfoFragment.navToUserMap) starts it with a plain Intent. */
    private static UserMapFragment map() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPhotoMapActivity.class);
        UserPhotoMapActivity activity = Robolectric.buildActivity(UserPhotoMapActivity.class, intent).setup().get();
        UserMapFragment fragment = (UserMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor("my meals", () -> fragment.progressBar.getVisibility() == View.GONE);
        return fragment;
    }

    @Test
    public void myRestaurantsBecomeMarkersAndCards() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        ParseObject ramen = UserDriver.meal(user, "麵屋一燈", "濃厚魚介拉麵");
        // A shop far from the other, so the map draws it as a single marker.
        ParseObject dumplings = UserDriver.meal(user, "鼎泰豐", "小籠包").getParseObject("restaurant");
        dumplings.put("location", new ParseGeoPoint(22.63, 120.30));
        dumplings.save();
        // A second meal at the same restaurant adds no card.
        ParseObject again = UserDriver.meal(user, "麵屋一燈", "沾麵");
        again.put("restaurant", ramen.getParseObject("restaurant"));
        again.save();
        // Nor does a meal at a restaurant marked unverified.
        ParseObject closed = UserDriver.meal(user, "已歇業小吃", "滷肉飯").getParseObject("restaurant");
        closed.put("verified", false);
        closed.save();

        UserMapFragment fragment = map();
        waitFor("the cards", () -> fragment.mapScrollList.size() == 2);
        assertEquals(2, fragment.thumbnailList.size());
        assertEquals(View.GONE, fragment.noUserPhotoLayout.getVisibility());
        // Each shop is a marker with its name and an icon drawn from marker_item.
        LocalMapView map = (LocalMapView) fragment.mapView;
        waitFor("the markers", () -> map.renderer.markers.stream().anyMatch(m -> "鼎泰豐".equals(m.title) && m.icon != null));
    }

    @Test
    public void withoutMealsTheNoPhotoNoteShows() throws Exception {
        UserDriver.signedInUser();
        UserMapFragment fragment = map();
        assertEquals(View.VISIBLE, fragment.noUserPhotoLayout.getVisibility());
        assertEquals(View.GONE, fragment.btnMyLocation.getVisibility());
    }
}
