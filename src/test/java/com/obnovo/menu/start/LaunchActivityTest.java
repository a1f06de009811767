/*
 * Robolectric tests of the app's entry screen, LaunchActivity, which picks the next screen from
 * the signed-in user and from a Firebase dynamic link in the launch Intent. Each test builds
 * LaunchActivity from the home screen's Intent, optionally carrying a serialized DynamicLinkData,
 * and reads the next started activity and its extras through AppDriver.nextStartedActivity, which
 * waits for it. Users come from AppDriver.signedInUser, which logs out first, so each call starts
 * from a new session.
 */
package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.obnovo.menu.Backend;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.launch.UserChooseCategoryActivity;
import com.obnovo.menu.ui.main.LaunchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening the app routes by the signed-in user, and a Firebase dynamic link opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The launcher's Intent, as the home screen sends it. */
    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Builds LaunchActivity from the Intent, then waits for the next started activity and returns
     * its class name.
     */
    private static String openAppAndGetNextScreen(Intent intent) throws Exception {
        Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        return nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withNoUserTheAppOpensTheWelcomeScreen() throws Exception {
        // With no user signed in, launching must lead to the welcome screen.
        ParseUser.logOut();
        assertEquals(WelcomeActivity.class.getName(), openAppAndGetNextScreen(launcherIntent()));
    }

    @Test
    public void routesBySignInStateAndOnboardingState() throws Exception {
        // An unverified user is sent to the welcome screen even at onboarding state 3, with
        // "email_unverified" set to true.
        signedInUser(false, 3);
        Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup();
        Intent unverified = nextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), unverified.getComponent().getClassName());
        assertTrue(unverified.getBooleanExtra("email_unverified", false));

        // A verified user at onboarding state 2 goes to category choice; at state 3, to the main
        // page.
        signedInUser(true, 2);
        assertEquals(UserChooseCategoryActivity.class.getName(), openAppAndGetNextScreen(launcherIntent()));

        signedInUser(true, 3);
        assertEquals(MainPageActivity.class.getName(), openAppAndGetNextScreen(launcherIntent()));
    }

    @Test
    public void aPhotoDynamicLinkOpensTheMealOfThatPhoto() throws Exception {
        signedInUser(true, 3);
        // The saved photo gives the link a real objectId to resolve, and a "mealID" the route must
        // pass on.
        ParseObject photo = new ParseObject("Photo");
        photo.put("mealID", "meal-of-link");
        photo.put("user", ParseUser.getCurrentUser());
        photo.save();

        // Play services hands the resolved link to the app in the launch Intent; the SDK reads it there.
        Intent intent = launcherIntent();
        DynamicLinkData link = new DynamicLinkData("https://menu.page.link/abc",
                "https://menu.example/photos/" + photo.getObjectId(), 0, 0L, null, null);
        // Puts the link data in the launch Intent under the extra key the Firebase SDK reads.
        SafeParcelableSerializer.serializeToIntentExtra(link, intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");

        Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        Intent meal = nextStartedActivity();
        assertEquals(MealScrollViewActivity.class.getName(), meal.getComponent().getClassName());
        // "photo_object_id" carries the photo's "mealID", while "index_object_id" carries the
        // photo's own objectId.
        assertEquals("meal-of-link", meal.getStringExtra("photo_object_id"));
        assertEquals(photo.getObjectId(), meal.getStringExtra("index_object_id"));
    }

    @Test
    public void anUnknownLinkFallsBackToTheDefaultRoute() throws Exception {
        signedInUser(true, 3);
        // A photo id with no matching row falls back to the main page.
        assertEquals(MainPageActivity.class.getName(), openAppAndGetNextScreen(linked("https://menu.example/photos/noSuchPhoto")));
    }

    private static Intent linked(String url) {
        // Builds a launch Intent carrying a dynamic link with the given deep link URL.
        Intent intent = launcherIntent();
        DynamicLinkData link = new DynamicLinkData("https://menu.page.link/x", url, 0, 0L, null, null);
        SafeParcelableSerializer.serializeToIntentExtra(link, intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }

    @Test
    public void shopAndUserLinksOpenTheirPagesAndAnUnknownKindTheDefaultRoute() throws Exception {
        ParseUser user = signedInUser(true, 3);
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", "Link Diner");
        shop.save();

        // A "restaurants" link must open the shop page, with its id under "shop_id".
        Robolectric.buildActivity(LaunchActivity.class, linked("https://menu.example/restaurants/" + shop.getObjectId())).setup();
        Intent shopPage = nextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), shopPage.getComponent().getClassName());
        assertEquals(shop.getObjectId(), shopPage.getStringExtra("shop_id"));

        // A "users" link must open that user's profile, with the id under "user_object_id".
        Robolectric.buildActivity(LaunchActivity.class, linked("https://menu.example/users/" + user.getObjectId())).setup();
        Intent profile = nextStartedActivity();
        assertEquals(FriendAccountActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(user.getObjectId(), profile.getStringExtra("user_object_id"));

        // A path kind the app does not route, here "menus", falls back to the main page.
        assertEquals(MainPageActivity.class.getName(), openAppAndGetNextScreen(linked("https://menu.example/menus/abc")));
    }
}
