package com.obnovo.menu.b;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerMainWallFragment;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The wall (b01, b03): the main page opens on the Following tab, which shows the meals of the users I
 * follow; the heart on a card saves my like.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void followingTabShowsTheFollowedUsersMealAndTheHeartLikesIt() throws Exception {
        ParseUser followed = WallDriver.newUser("Chef");
        ParseObject photo = WallDriver.newPhoto("Dumplings tonight");
        WallDriver.newUser("Viewer");
        Map<String, Object> follow = new HashMap<>();
        follow.put("toUserID", followed.getObjectId());
        follow.put("followStatus", true);
        ParseCloud.callFunction(RuntimeEnvironment.getApplication().getString(R.string.cloud_updateUserFollowStatus), follow);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        DrawerMainWallFragment[] wall = new DrawerMainWallFragment[1];
        WallDriver.waitFor("the wall", () -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof DrawerMainWallFragment) wall[0] = (DrawerMainWallFragment) f;
            return wall[0] != null && wall[0].mWallList.size() > 0;
        });
        WallDriver.waitFor("the meal's card", () -> activity.findViewById(R.id.tv_photo_description) != null
                && ((TextView) activity.findViewById(R.id.tv_photo_description)).getText().toString().contains("Dumplings tonight"));

        activity.findViewById(R.id.post_like_layout).performClick();
        WallDriver.waitFor("the like", () -> {
            try {
                return new ParseQuery<>("Activity").whereEqualTo("type", "like").whereEqualTo("photo", photo).count() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_post_like)).getText().toString());
    }
}
