/*
 * Posts a two-photo meal as one user, then signs in as a follower, opens the main page and checks
 * the wall card and the Meals row that describes the meal. Rows saves each row through the Parse
 * client as whoever is signed in at that moment. Each Rows.signUp or Rows.as call therefore
 * changes which user the following saves belong to. The test expects the backend to maintain
 * photoCount, firstPhoto and lastCreatedAt on the Meals row. After the poster deletes the first
 * photo, it polls until those fields reflect the one photo left.
 */
package com.obnovo.menu.backend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerMainWallFragment;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Point 1: the meal's photo count, date and first photo, and each photo's like, comment and bookmark counts. */
@RunWith(RobolectricTestRunner.class)
public class MealCountersTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Reads the Meals row again from the server on each call. getFirst throws when no row has this
     * mealID, and Rows.waitFor records that exception as the last value and keeps polling.
     */
    private static ParseObject meal(String mealID) throws Exception {
        return ParseQuery.getQuery("Meals").whereEqualTo("mealID", mealID).getFirst();
    }

    @Test
    public void aPostedMealReachesTheFollowersWallWithItsCountsAndADeletedPhotoLowersThem() throws Exception {
        // The poster's session token is kept so the test can switch back to this user before the
        // delete.
        String poster = Rows.signUp("Poster");
        ParseUser posterUser = ParseUser.getCurrentUser();
        // An older meal that the server never dated (its row was saved after its photo): it sorts after dated meals.
        ParseObject undated = Rows.photo("undated-" + posterUser.getObjectId(), 0, "Old soup");
        // This meal is given a photoCount of 1 by hand and no lastCreatedAt.
        ParseObject oldMeal = new ParseObject("Meals");
        oldMeal.put("user", posterUser);
        oldMeal.put("mealID", undated.getString("mealID"));
        oldMeal.put("photoCount", 1);
        oldMeal.save();
        // Rows.post saves the meal, sets its mealID to its own objectId, then saves the photos in
        // order with sortIndex 0 and 1, so photos.get(0) is Dumplings.
        List<ParseObject> photos = Rows.post("Dumplings", "Noodles");
        String mealID = photos.get(0).getString("mealID");

        // From here on, the fan saves the rows. One like, two comments and one bookmark on the
        // first photo should read 1, 2 and 1 on the card.
        String fan = Rows.signUp("Fan");
        Rows.follow(posterUser);
        Rows.activity("like", photos.get(0), posterUser);
        Rows.activity("comment", photos.get(0), posterUser);
        Rows.activity("comment", photos.get(0), posterUser);
        // Uses the fan's list with the lowest sortIndex, since Rows.lists orders ascending.
        Rows.bookmark(Rows.lists().get(0), photos.get(0), null);

        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup().get();
        // A one-slot array lets the lambda hand the found fragment out, because a captured local
        // must be effectively final.
        DrawerMainWallFragment[] wall = new DrawerMainWallFragment[1];
        TestUsers.idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof DrawerMainWallFragment) wall[0] = (DrawerMainWallFragment) f;
            // Waits for the fragment, a non-empty wall and a rendered like counter. The first card
            // is expected to be the new meal, since the undated one sorts after it.
            return wall[0] != null && !wall[0].mWallList.isEmpty() && main.findViewById(R.id.tv_post_like) != null;
        }, 20000);
        assertEquals(mealID, wall[0].mWallList.get(0).getStrMealId());
        assertEquals(2, wall[0].mWallList.get(0).getWallinfoLinkedList().size());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_post_like)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_post_comment)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_post_bookmark)).getText().toString());
        ParseObject meal = meal(mealID);
        assertEquals(2, meal.getInt("photoCount"));
        assertEquals(photos.get(0).getObjectId(), meal.getParseObject("firstPhoto").getObjectId());
        // lastCreatedAt is expected to equal the creation time of the last photo saved,
        // photos.get(1).
        assertEquals(photos.get(1).getCreatedAt(), meal.getDate("lastCreatedAt"));

        // Switches back to the poster, because the photo's ACL from Rows.publicRead gives write
        // access to its owner only.
        Rows.as(poster);
        photos.get(0).delete(); // the own-photo menu's delete
        // The server updates the count after the delete, so the test polls until it goes from 2 to
        // 1.
        Rows.waitFor("the meal's photo count", 1, () -> meal(mealID).getInt("photoCount"));
        // With the first photo gone, firstPhoto should point at the one that remains.
        assertEquals(photos.get(1).getObjectId(), meal(mealID).getParseObject("firstPhoto").getObjectId());
    }
}
