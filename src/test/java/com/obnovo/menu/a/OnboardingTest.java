package com.obnovo.menu.a;

import static com.obnovo.menu.a.AppDriver.nextStartedActivity;
import static com.obnovo.menu.a.AppDriver.signedInUser;
import static com.obnovo.menu.a.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnovo.menu.Backend;
import com.obnovo.menu.ui.launch.UserChooseCategoryActivity;
import com.obnovo.menu.ui.launch.UserChooseRecommendUserActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** a06 pick favourite food categories, a07 follow recommended users, from the onboarding state that opens them. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void pickCategoriesThenFinishTheRecommendedUsers() throws Exception {
        signedInUser(true, 2);
        // state 2 is where the app's start sends this user (LaunchActivityTest)
        UserChooseCategoryActivity picker = Robolectric.buildActivity(UserChooseCategoryActivity.class).setup().get();
        waitFor("the categories from the backend", () -> picker.recommendCategoryList.size() > 0);

        // no pick: a toast, and the screen stays
        picker.nextLayout.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        picker.recommendCategoryList.get(0).setBoolChoosed(true);
        String picked = picker.recommendCategoryList.get(0).getStrCategoryName();
        picker.nextLayout.performClick();
        Intent next = nextStartedActivity();
        assertEquals(UserChooseRecommendUserActivity.class.getName(), next.getComponent().getClassName());
        waitFor("the favourite categories saved", () -> {
            try {
                List<Map<String, String>> saved = ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId()).getList("FavoriteCategory");
                return saved != null && picked.equals(saved.get(0).get("name"));
            } catch (Exception e) {
                return false;
            }
        });

        UserChooseRecommendUserActivity users = Robolectric.buildActivity(UserChooseRecommendUserActivity.class, next).setup().get();
        users.nextLayout.performClick();
        assertEquals(MainPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        waitFor("onboarding done", () -> {
            try {
                return ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId()).getInt("onboardingState") == 3;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
