/*
 * Runs the explore search screen end to end in Robolectric. Explore starts the screen for a
 * result, and the test builds it from that request. The test then types a keyword, picks a price
 * bracket in the dialog and submits. It hands the result back so explore reloads its photos, which
 * mealIds reads. Other tests check that the price dialog still closes after the activity is
 * recreated, and that the saved history keeps three keywords, newest first, moving a repeat to the
 * front.
 */
package com.obnovo.menu.explore;

import static com.obnovo.menu.explore.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExploreSearchActivity;
import com.obnovo.menu.ui.explore.PopUpSelectPriceDialogFragment;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A keyword and a price bracket typed on the search screen reload explore with the matches; the search history. */
@RunWith(RobolectricTestRunner.class)
public class ExploreSearchTest {

    /**
     * Collects the meal IDs of the thumbnails the photo tab holds now, in list order; callers call
     * it again after each reload.
     */
    private static List<String> mealIds(DrawerExploreFragment explore) {
        List<String> ids = new ArrayList<>();
        for (ThumbnailPhoto p : explore.explorePhotoFragment.thumbnailList) ids.add(p.getStrMealID());
        return ids;
    }

    @Test
    public void keywordAndPriceSearchShowsOnlyTheMatchingMeals() throws Exception {
        // The three meals split the filters: cheap matches both keyword and bracket, dear only the
        // keyword (NT$1000-2000), and other only the bracket.
        String cheap = meal(shop("Dumpling Corner", 25.03, 121.50, 101, 300), "dumplings", 3);
        String dear = meal(shop("Dumpling Palace", 25.03, 121.50, 1000, 2000), "dumplings", 4);
        String other = meal(shop("Curry Bar", 25.03, 121.50, 101, 300), "curry", 5);
        signIn("Searching Sam");

        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        OnScreen.tap(explore.searchTextLayout);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Explore asks for the search screen with request code 101; the result below is delivered
        // against this request.
        assertEquals(101, request.requestCode);

        ExploreSearchActivity search = Robolectric.buildActivity(ExploreSearchActivity.class, request.intent).setup().get();
        search.etSearch.setText("dumpling");
        // price bracket 4 = NT$101-300, picked in the price dialog
        OnScreen.tap(search.findViewById(R.id.price_condition_layout));
        waitFor("the price dialog", () -> search.getSupportFragmentManager().findFragmentByTag("select price") != null);
        PopUpSelectPriceDialogFragment dialog = (PopUpSelectPriceDialogFragment) search.getSupportFragmentManager().findFragmentByTag("select price");
        RecyclerView rows = dialog.getView().findViewById(R.id.rv_price_select_price);
        // The dialog lists six brackets, and the test relies on row 4 being NT$101-300.
        assertEquals(6, OnScreen.rowsShown(rows));
        OnScreen.tap(row(rows, 4).findViewById(R.id.rb_choose_recycler_view_item_search));
        OnScreen.tap(dialog.getView().findViewById(R.id.tv_done_select_price));
        // Done copies the chosen row into the screen's priceIndex.
        assertEquals(4, search.priceIndex);

        // The keyboard's Search action submits: the screen finishes with a result intent rather
        // than searching itself.
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        // The result is passed back by hand, matched to the original request intent, as explore
        // would receive it.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);

        // The match is waited for first because the reload is asynchronous; checking for absence
        // before it lands would pass without testing anything.
        waitFor("the search results", () -> mealIds(explore).contains(cheap));
        List<String> shown = mealIds(explore);
        assertFalse(shown.contains(dear));
        assertFalse(shown.contains(other));
    }

    @Test
    public void thePriceDialogClosesOnDoneAfterThePhoneTurns() throws Exception {
        signIn("Turning Tia");
        // The screen is opened without explore's extras, since only the dialog is under test.
        ActivityController<ExploreSearchActivity> screen = Robolectric.buildActivity(ExploreSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExploreSearchActivity.class)).setup();
        OnScreen.tap(screen.get().findViewById(R.id.price_condition_layout));
        waitFor("the price dialog", () -> screen.get().getSupportFragmentManager().findFragmentByTag("select price") != null);

        // the phone turns: the screen and its open dialog are built again
        screen.recreate();
        // recreate replaces the activity, so the new instance is fetched; the old reference points
        // at the destroyed one.
        ExploreSearchActivity search = screen.get();
        // The fragment manager restores the dialog under the same tag, but its view is built
        // later, so both are waited for.
        waitFor("the price dialog again", () -> search.getSupportFragmentManager().findFragmentByTag("select price") != null
                && search.getSupportFragmentManager().findFragmentByTag("select price").getView() != null);
        PopUpSelectPriceDialogFragment dialog = (PopUpSelectPriceDialogFragment) search.getSupportFragmentManager().findFragmentByTag("select price");
        RecyclerView rows = dialog.getView().findViewById(R.id.rv_price_select_price);
        OnScreen.tap(row(rows, 2).findViewById(R.id.rb_choose_recycler_view_item_search));
        OnScreen.tap(dialog.getView().findViewById(R.id.tv_done_select_price));
        // Done must remove the dialog from the recreated screen's fragment manager.
        waitFor("the price dialog closed", () -> search.getSupportFragmentManager().findFragmentByTag("select price") == null);
    }

    @Test
    public void theLastThreeSearchesAreKeptNewestFirstAndARepeatComesToTheFront() throws Exception {
        signIn("Repeating Ren");
        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        searchFor(main, explore, "tea");
        // the results survey comes up after the search until the user has answered it once
        answer(main, R.id.layout_explore_search_result_rb_good, "");
        // Waiting for the stored answer keeps the survey from coming back during the searches
        // below.
        waitFor("the answer saved", () -> surveyOf(ParseUser.getCurrentUser(), "photo") != null);
        // Trace: tea; rice, tea; soup, rice, tea; cake, soup, rice (tea drops out); then soup
        // again moves to the front: soup, cake, rice.
        for (String keyword : new String[] {"rice", "soup", "cake", "soup"}) searchFor(main, explore, keyword);

        assertEquals("soup", AppPreferencesHelper.getPrefSearchContentHistoryOne());
        assertEquals("cake", AppPreferencesHelper.getPrefSearchContentHistoryTwo());
        assertEquals("rice", AppPreferencesHelper.getPrefSearchContentHistoryThree());
        // The count stops at three after five searches.
        assertEquals(3, AppPreferencesHelper.getPrefSearchHistoryCount());

        // the bar's Clear drops the search: the bar reads its hint again
        waitFor("the search bar", () -> explore.searchTextLayout.isClickable());
        // The close icon is tapped only after the wait above shows the bar is clickable again.
        OnScreen.tap(explore.ivSearchClose);
        assertEquals(main.getString(R.string.explore_map_tab_explore_photo_title), explore.tvSearchText.getText().toString());
    }
}
