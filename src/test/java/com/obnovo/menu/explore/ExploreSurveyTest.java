/*
 * Checks the results survey that explore raises after a search in each mode. The test answers it
 * through the fixture and reads the user's stored survey back per mode: photo searches store under
 * "photo", the list under "restaurant" and the map under "map". A last test shows the survey
 * directly and taps OK with nothing chosen.
 */
package com.obnovo.menu.explore;

import static com.obnovo.menu.explore.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.PopUpExploreSearchResultDialogFragment;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a search the results survey asks once per mode (photo, list, map); the answer and the suggestion are saved. */
@RunWith(RobolectricTestRunner.class)
public class ExploreSurveyTest {

    @Test
    public void aPhotoSearchAsksHowTheResultsWereAndSavesTheAnswer() throws Exception {
        meal(shop("Survey Noodle Bar", 25.02, 121.52, 101, 300), "noodles", 7);
        ParseUser user = signIn("Rating Rae");
        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);

        searchFor(main, explore, "noodle");
        answer(main, R.id.layout_explore_search_result_rb_good, "More noodles");

        waitFor("the saved survey", () -> surveyOf(user, "photo") != null);
        // The good choice is stored as 3; the later asserts give bad as 1 and normal as 2.
        assertEquals(3, surveyOf(user, "photo").getInt("answer"));
        assertEquals("More noodles", surveyOf(user, "photo").getString("suggestion"));
        // The saved keyword is the text typed, not the shop or meal it found.
        assertEquals("noodle", surveyOf(user, "photo").getString("keyword"));
    }

    @Test
    public void listAndMapSearchesAskEachForTheirOwnMode() throws Exception {
        shop("Survey Soup House", 25.02, 121.52, 101, 300);
        ParseUser user = signIn("Asking Abe");
        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);

        // Switching to the list first makes this search count as a restaurant search.
        OnScreen.tap(explore.listIconLayout);
        searchFor(main, explore, "soup");
        answer(main, R.id.layout_explore_search_result_rb_bad, "");
        waitFor("the list survey", () -> surveyOf(user, "restaurant") != null);
        assertEquals(1, surveyOf(user, "restaurant").getInt("answer"));

        // The map mode gets its own survey even though the list one was just answered.
        OnScreen.tap(explore.mapIconLayout);
        searchFor(main, explore, "house");
        answer(main, R.id.layout_explore_search_result_rb_normal, "Show opening hours");
        waitFor("the map survey", () -> surveyOf(user, "map") != null);
        assertEquals(2, surveyOf(user, "map").getInt("answer"));
    }

    @Test
    public void okWithoutAnAnswerKeepsTheQuestionAndSavesNothing() throws Exception {
        ParseUser user = signIn("Hasty Hal");
        MainPageActivity main = openMainPage().get();
        // The survey is shown straight on the main page in photo mode, so no search is needed.
        PopUpExploreSearchResultDialogFragment popup = PopUpExploreSearchResultDialogFragment.newInstance("photo");
        popup.show(main.getSupportFragmentManager(), SURVEY);
        waitFor("the survey", () -> popup.getView() != null);

        OnScreen.tap(popup.getView().findViewById(R.id.layout_explore_search_result_tv_ok));
        // OK is tapped twice, so a second press with still no answer is covered too.
        OnScreen.tap(popup.getView().findViewById(R.id.layout_explore_search_result_tv_ok));

        // The choices still show, so the dialog stayed open.
        assertTrue(popup.getView().findViewById(R.id.layout_explore_search_result_rb_good).isShown());
        // An absent row can't be waited for, so a fixed pause gives any save time to arrive before
        // the check.
        Thread.sleep(1000);
        assertEquals(null, surveyOf(user, "photo"));
    }
}
