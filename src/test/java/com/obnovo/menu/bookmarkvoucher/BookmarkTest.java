/*
 * Tests the bookmark screens against the backend: the lists screen, the list dialogs, the bookmark
 * sheets opened from a wall card and from a shop page, a list's detail screen, and the bookmark
 * search. Each test signs in a fresh user, who is expected to start with four preset lists. It
 * adds rows with the helpers here, builds a screen with Robolectric and taps through it with
 * OnScreen. It then polls with TestUsers.idleUntil until the screen or the stored rows reach the
 * expected state. The helpers read and write as whoever is signed in, and close logs that user out
 * after each test.
 */
package com.obnovo.menu.bookmarkvoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.bookmark.BookmarkActivity;
import com.obnovo.menu.ui.bookmark.BookmarkDetailActivity;
import com.obnovo.menu.ui.bookmark.BookmarkSearchActivity;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bookmark lists, from the Me page's bookmark icon (an Intent to BookmarkActivity), against stubs/. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        // Logs out after each test so the next test's sign-in does not run inside this session.
        ParseUser.logOut();
    }

    /** A list of the signed-in user, saved as the add-list dialog saves it. */
    static ParseObject list(String name, int sortIndex) throws Exception {
        ParseObject list = new ParseObject("BookmarkList");
        // Grants public read and owner-only write, where the owner is the user signed in when this
        // runs.
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        acl.setWriteAccess(ParseUser.getCurrentUser(), true);
        list.setACL(acl);
        list.put("user", ParseUser.getCurrentUser());
        list.put("name", name);
        // Callers pass 4 to place a list after the four presets.
        list.put("sortIndex", sortIndex);
        list.save();
        return list;
    }

    /** One of the preset lists that a new user gets (the backend makes them at sign-up, the default first). */
    static ParseObject preset(String name) throws Exception {
        // Matches a preset by its exact name among the signed-in user's lists. getFirst throws if
        // there is none.
        return ParseQuery.getQuery("BookmarkList").whereEqualTo("user", ParseUser.getCurrentUser()).whereEqualTo("name", name).getFirst();
    }

    /** A shop (made by an admin) bookmarked into the list by the signed-in user; returns the shop's objectId. */
    static String bookmarkedShop(ParseObject list, String name) throws Exception {
        // A null description skips the photo, so only a shop is bookmarked.
        return bookmarkedPhoto(list, name, null);
    }

    /** A shop and, with a description, one of its photos, bookmarked as the photo bookmark sheet saves them. */
    static String bookmarkedPhoto(ParseObject list, String name, String description) throws Exception {
        // The shop is created through REST with a GeoPoint, so the detail screen has a location to
        // sort and map by.
        String shop = TestUsers.rest("POST", "classes/Restaurant", new JSONObject().put("name", name).put("address", "1 Test Road")
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 25.03).put("longitude", 121.56)),
                null, true).getString("objectId");
        ParseObject detail = new ParseObject("BookmarkDetail");
        detail.put("user", ParseUser.getCurrentUser());
        detail.put("listId", list.getObjectId());
        detail.put("restaurant", ParseObject.createWithoutData("Restaurant", shop));
        if (description != null) {
            // The file's bytes are never read back here; only its name and URL go into the Photo
            // row below.
            com.parse.ParseFile image = new com.parse.ParseFile("meal.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            image.save();
            // The description is stored under iOS_photoDescription, with the shop's name and a
            // pointer to the shop. The search test finds a shop by this description.
            String photo = TestUsers.rest("POST", "classes/Photo", new JSONObject().put("iOS_photoDescription", description)
                    .put("image", new JSONObject().put("__type", "File").put("name", image.getName()).put("url", image.getUrl()))
                    .put("restaurant", name).put("restaurantPointer", TestUsers.pointer("Restaurant", shop)), null, true).getString("objectId");
            detail.put("photo", ParseObject.createWithoutData("Photo", photo));
        }
        detail.save();
        // Returns the shop's id, not the detail row's id. Tests use it to match the shop_id extra
        // and to update the shop.
        return shop;
    }

    /** BookmarkActivity, with the Intent the Me page's bookmark icon builds, once its lists have loaded. */
    static BookmarkActivity openLists(int expected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class);
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
        // boolQueryEnd is required as well as the size. Otherwise, with expected 0, the empty list
        // before loading would already pass.
        TestUsers.idleUntil(() -> activity.mDrawerBookmarkFragment.boolQueryEnd
                && activity.mDrawerBookmarkFragment.bookmarkList.size() == expected, 20000);
        return activity;
    }

    static View row(BookmarkActivity activity, int position) throws Exception {
        RecyclerView rv = activity.mDrawerBookmarkFragment.recyclerView;
        // Waits until more rows than the position are laid out. findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        TestUsers.idleUntil(() -> OnScreen.rowsShown(rv) > position, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) throws Exception {
        // Java cannot create a T[] directly, so a DialogFragment[] is cast. The lambda stores the
        // lookup result in slot 0 on each poll.
        @SuppressWarnings("unchecked")
        T[] found = (T[]) new DialogFragment[1];
        // The test also waits for getView, so callers can search the dialog's layout immediately.
        TestUsers.idleUntil(() -> (found[0] = (T) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getView() != null, 5000);
        return found[0];
    }

    /** BookmarkDetail rows of the signed-in user with this key's value. */
    static int count(String key, Object value) {
        try {
            // A failed query returns -1, which never equals an expected count, so polls keep going
            // instead of throwing.
            return ParseQuery.getQuery("BookmarkDetail").whereEqualTo("user", ParseUser.getCurrentUser()).whereEqualTo(key, value).count();
        } catch (Exception e) {
            return -1;
        }
    }

    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes and returns the next Intent the app started, or null if none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void myListsShowWithTheirShopCounts() throws Exception {
        TestUsers.signIn("Lister");
        // Two shops go into the same preset, which is expected to show at row 1 with a count of
        // (2).
        bookmarkedShop(preset("朋友揪團吃"), "Noodle Bar");
        bookmarkedShop(preset("朋友揪團吃"), "Tea House");

        // Four rows means the sign-up presets and nothing else.
        BookmarkActivity activity = openLists(4);

        View second = row(activity, 1);
        assertEquals("Friends Gathering", ((TextView) second.findViewById(R.id.bookmark_list_name)).getText().toString());
        assertEquals("(2)", ((TextView) second.findViewById(R.id.bookmark_list_num)).getText().toString());
    }

    @Test
    public void addListSavesItAtTheEnd() throws Exception {
        TestUsers.signIn("Adder");
        BookmarkActivity activity = openLists(4);

        OnScreen.tap(activity.mDrawerBookmarkFragment.tvAddList);
        DialogFragment add = dialog(activity, "add bookmark list");
        ((EditText) add.getView().findViewById(R.id.post_dish_name_input)).setText("Brunch");
        OnScreen.tap(add.getView().findViewById(R.id.post_dish_done_text));

        // The new list should make five rows and take sortIndex 4, one past the presets.
        TestUsers.idleUntil(() -> activity.mDrawerBookmarkFragment.bookmarkList.size() == 5, 20000);
        assertEquals(4, preset("Brunch").getInt("sortIndex"));
    }

    @Test
    public void theDefaultListNameIsRefused() throws Exception {
        TestUsers.signIn("Copier");
        BookmarkActivity activity = openLists(4);

        OnScreen.tap(activity.mDrawerBookmarkFragment.tvAddList);
        DialogFragment add = dialog(activity, "add bookmark list");
        ((EditText) add.getView().findViewById(R.id.post_dish_name_input)).setText("My Bookmarks");
        OnScreen.tap(add.getView().findViewById(R.id.post_dish_done_text));
        // A short idle gives any save a chance to reach the server before the count is checked.
        TestUsers.idleUntil(() -> true, 500);

        // The refused name leaves only the four presets.
        assertEquals(4, ParseQuery.getQuery("BookmarkList").whereEqualTo("user", ParseUser.getCurrentUser()).count());
    }

    @Test
    public void renameThenDeleteAList() throws Exception {
        TestUsers.signIn("Editor");
        // A fifth list holding one shop, so deleting the list must also remove that BookmarkDetail
        // row.
        ParseObject lunch = list("Lunch", 4);
        bookmarkedShop(lunch, "Noodle Bar");
        BookmarkActivity activity = openLists(5);

        // A long press on row 4 opens the list menu. The option with id tv_rank_by_google opens
        // the edit dialog.
        row(activity, 4).findViewById(R.id.root_view).performLongClick();
        OnScreen.tap(dialog(activity, "bookmark list").getView().findViewById(R.id.tv_rank_by_google));
        DialogFragment edit = dialog(activity, "edit bookmark list");
        ((EditText) edit.getView().findViewById(R.id.et_list_name)).setText("Late lunch");
        // In this dialog, the textview_delete button is the one that saves the new name.
        OnScreen.tap(edit.getView().findViewById(R.id.textview_delete));
        TextView name = row(activity, 4).findViewById(R.id.bookmark_list_name);
        TestUsers.idleUntil(() -> "Late lunch".contentEquals(name.getText()), 20000);

        row(activity, 4).findViewById(R.id.root_view).performLongClick();
        // The tv_rank_by_distance option opens the same-tagged dialog, and textview_done in that
        // dialog deletes the list.
        OnScreen.tap(dialog(activity, "bookmark list").getView().findViewById(R.id.tv_rank_by_distance));
        OnScreen.tap(dialog(activity, "edit bookmark list").getView().findViewById(R.id.textview_done));
        TestUsers.idleUntil(() -> activity.mDrawerBookmarkFragment.bookmarkList.size() == 4, 20000);
        // The list's detail rows must disappear too. Because count returns -1 on errors, the test
        // waits for a real 0.
        TestUsers.idleUntil(() -> count("listId", lunch.getObjectId()) == 0, 20000);
    }

    /** The default list can be neither renamed nor deleted; search with no lists says so and opens nothing. */
    @Test
    public void theDefaultListIsKeptAndSearchNeedsAList() throws Exception {
        TestUsers.signIn("Keeper");
        BookmarkActivity activity = openLists(4);
        // Row 0 is the default list. The short idle lets the toast post before it is read.
        row(activity, 0).findViewById(R.id.root_view).performLongClick();
        TestUsers.idleUntil(() -> true, 200);
        assertEquals(activity.getString(R.string.bookmark_delete_my_bookmark), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("bookmark list"));

        // Removing all of this user's lists makes openLists(0) valid only once its query has
        // ended.
        ParseObject.deleteAll(ParseQuery.getQuery("BookmarkList").whereEqualTo("user", ParseUser.getCurrentUser()).find());
        BookmarkActivity empty = openLists(0);
        OnScreen.tap(empty.mDrawerBookmarkFragment.searchLayout);
        assertEquals(empty.getString(R.string.text_bookmarklist_none), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void dragDoneSavesTheShownOrder() throws Exception {
        TestUsers.signIn("Sorter");
        ParseObject lunch = preset("我的收藏");
        ParseObject dinner = preset("朋友揪團吃");
        BookmarkActivity activity = openLists(4);

        // Moves the adapter's first item below the second, as a finished drag would. The action
        // button then saves the shown order.
        activity.mDrawerBookmarkFragment.bookmarkListAdapter.onItemMove(0, 1);
        OnScreen.tap(activity.tvAction);

        // Each poll fetches both lists again from the server. A failed fetch counts as not done
        // yet.
        TestUsers.idleUntil(() -> {
            try {
                dinner.fetch();
                lunch.fetch();
                return dinner.getInt("sortIndex") == 0 && lunch.getInt("sortIndex") == 1;
            } catch (Exception e) {
                return false;
            }
        }, 20000);
    }

    /** The bookmark icon on a wall card saves the photo (with its shop) into the checked lists. */
    @Test
    public void aWallPhotoIsBookmarkedIntoTheCheckedLists() throws Exception {
        ParseUser chef = TestUsers.signIn("Chef");
        ParseACL acl = new ParseACL(chef);
        acl.setPublicReadAccess(true);
        ParseObject meal = new ParseObject("Meals");
        meal.put("user", chef);
        meal.put("mealID", "meal-" + chef.getObjectId());
        meal.put("photoCount", 1);
        // lastCreatedAt is set by hand here, because this meal is not saved through Rows.post.
        meal.put("lastCreatedAt", new java.util.Date());
        meal.setACL(acl);
        meal.save();
        com.parse.ParseFile image = new com.parse.ParseFile("meal.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        image.save();
        ParseObject photo = new ParseObject("Photo");
        photo.put("user", chef);
        photo.put("mealID", "meal-" + chef.getObjectId());
        photo.put("image", image);
        photo.put("photoDescription", "Dumplings");
        photo.put("likeCount", 0);
        photo.put("commentCount", 0);
        photo.setACL(acl);
        photo.save();
        // Chef logs out before Collector signs in, so the list, the follow and the bookmarks that
        // follow are all Collector's.
        ParseUser.logOut();
        TestUsers.signIn("Collector");
        // This long name is used below to check that a list name stops before its row's Add image.
        list("Weekend brunch places with friends and family", 4);
        java.util.Map<String, Object> follow = new java.util.HashMap<>();
        follow.put("toUserID", chef.getObjectId());
        follow.put("followStatus", true);
        // This follow call takes its function name from cloud_updateUserFollowStatus.
        com.parse.ParseCloud.callFunction(RuntimeEnvironment.getApplication().getString(R.string.cloud_updateUserFollowStatus), follow);

        com.obnovo.menu.ui.main.MainPageActivity main = Robolectric.buildActivity(com.obnovo.menu.ui.main.MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.obnovo.menu.ui.main.MainPageActivity.class)).setup().get();
        TestUsers.idleUntil(() -> main.findViewById(R.id.post_bookmark_layout) != null, 20000);
        OnScreen.tap(main.findViewById(R.id.post_bookmark_layout));
        DialogFragment sheet = dialog(main, "handle bookmark");
        RecyclerView lists = sheet.getView().findViewById(R.id.list);
        // Six items for five lists. Requiring more than four shown rows ensures position 4 has a
        // view holder.
        TestUsers.idleUntil(() -> lists.getAdapter().getItemCount() == 6 && OnScreen.rowsShown(lists) > 4, 20000);
        View longRow = lists.findViewHolderForAdapterPosition(4).itemView; // a long name ends before its Add
        // Compares layout bounds: the name's right edge must not pass the Add image's left edge.
        assertTrue(longRow.findViewById(R.id.bookmark_list_name_item).getRight() <= longRow.findViewById(R.id.select_bookmark_image_item).getLeft());
        // the sheet then loads the photo and the lists holding it, and redraws its rows (a tap meanwhile is lost)
        TestUsers.idleUntil(() -> ((com.obnovo.menu.ui.navigationdrawer.PopUpHandleBookmarkDialogFragment) sheet).boolPhotoGet, 20000);
        // A wall-clock wait: the test polls until one second has passed, with a two-second limit.
        long loaded = System.currentTimeMillis() + 1000;
        TestUsers.idleUntil(() -> System.currentTimeMillis() > loaded, 2000);
        // Checks the list at position 1. The save is expected to write one row per checked list,
        // including the default.
        OnScreen.tap(lists.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_bookmark_image_item));
        TestUsers.idleUntil(() -> true, 1000);
        OnScreen.tap(sheet.getView().findViewById(R.id.save));

        // Two rows for the photo: one in the default list and one in the list checked above.
        TestUsers.idleUntil(() -> count("photo", photo) == 2, 20000);
    }

    /** From a shop: the shop page's bookmark button saves the shop into the checked list. */
    @Test
    public void aShopIsBookmarkedFromItsPage() throws Exception {
        TestUsers.signIn("Planner");
        String shop = TestUsers.rest("POST", "classes/Restaurant", new JSONObject().put("name", "Hot Pot").put("address", "2 Test Road")
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 25.03).put("longitude", 121.56)),
                null, true).getString("objectId");
        // startAsIntent only starts the activity. The page is built from the Intent it started, so
        // it gets the app's own extras.
        com.obnovo.menu.ui.shopinfo.ShopInfoActivity.startAsIntent(RuntimeEnvironment.getApplication(), shop);
        com.obnovo.menu.ui.shopinfo.ShopInfoActivity page = Robolectric.buildActivity(com.obnovo.menu.ui.shopinfo.ShopInfoActivity.class,
                nextStarted()).setup().get();
        TextView name = page.findViewById(R.id.shop_info_shop_name);
        // A non-empty shop name shows the page has loaded the shop.
        TestUsers.idleUntil(() -> name.getText().length() > 0, 20000);

        OnScreen.tap(page.findViewById(R.id.shop_collect_btn));
        DialogFragment sheet = dialog(page, "handle bookmark");
        RecyclerView lists = sheet.getView().findViewById(R.id.list);
        // Five items for the four presets.
        TestUsers.idleUntil(() -> lists.getAdapter().getItemCount() == 5 && OnScreen.rowsShown(lists) > 1, 20000);
        // the sheet then loads the shop and the lists holding it, and redraws its rows (a tap meanwhile is lost)
        TestUsers.idleUntil(() -> ((com.obnovo.menu.ui.shopinfo.PopUpHandleBookmarkDialogFragment) sheet).boolShopGet, 20000);
        long loaded = System.currentTimeMillis() + 1000;
        TestUsers.idleUntil(() -> System.currentTimeMillis() > loaded, 2000);
        // In this sheet, the check image has the id imageView_cell_bookmark.
        OnScreen.tap(lists.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView_cell_bookmark));
        TestUsers.idleUntil(() -> true, 1000);
        OnScreen.tap(sheet.getView().findViewById(R.id.save));

        // Two rows for the shop: the default list and the list at position 1.
        TestUsers.idleUntil(() -> count("restaurant", ParseObject.createWithoutData("Restaurant", shop)) == 2, 20000);
    }

    /** From a shop: a list made in the sheet after the default was unchecked checks the default again, as checking any list does. */
    @Test
    public void aListMadeInTheShopSheetChecksTheDefaultToo() throws Exception {
        TestUsers.signIn("Maker");
        String shop = TestUsers.rest("POST", "classes/Restaurant", new JSONObject().put("name", "Dim Sum").put("address", "3 Test Road")
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 25.03).put("longitude", 121.56)),
                null, true).getString("objectId");
        com.obnovo.menu.ui.shopinfo.ShopInfoActivity.startAsIntent(RuntimeEnvironment.getApplication(), shop);
        com.obnovo.menu.ui.shopinfo.ShopInfoActivity page = Robolectric.buildActivity(com.obnovo.menu.ui.shopinfo.ShopInfoActivity.class,
                nextStarted()).setup().get();
        TextView name = page.findViewById(R.id.shop_info_shop_name);
        TestUsers.idleUntil(() -> name.getText().length() > 0, 20000);

        OnScreen.tap(page.findViewById(R.id.shop_collect_btn));
        DialogFragment sheet = dialog(page, "handle bookmark");
        RecyclerView lists = sheet.getView().findViewById(R.id.list);
        TestUsers.idleUntil(() -> ((com.obnovo.menu.ui.shopinfo.PopUpHandleBookmarkDialogFragment) sheet).boolShopGet && OnScreen.rowsShown(lists) > 4, 20000);
        long loaded = System.currentTimeMillis() + 1000;
        TestUsers.idleUntil(() -> System.currentTimeMillis() > loaded, 2000);
        OnScreen.tap(lists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_cell_bookmark)); // unchecks every list
        // Position 4 is read again after the uncheck redraws the rows. It holds the add-list row.
        TestUsers.idleUntil(() -> OnScreen.rowsShown(lists) > 4 && lists.findViewHolderForAdapterPosition(4) != null, 5000);
        OnScreen.tap(lists.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.add_bookmark_list_layout));
        DialogFragment add = dialog(page, "add bookmark list");
        ((EditText) add.getView().findViewById(R.id.edit_travel_journal_name)).setText("Brunch");
        // This sheet's add dialog uses its own ids for the name field and the OK button.
        OnScreen.tap(add.getView().findViewById(R.id.textView_pop_up_add_list_ok));
        // Six items once the new list has been added to the sheet.
        TestUsers.idleUntil(() -> lists.getAdapter().getItemCount() == 6, 20000);
        OnScreen.tap(sheet.getView().findViewById(R.id.save));

        // saved into the new list and into the default list, which the new list checked again
        TestUsers.idleUntil(() -> count("restaurant", ParseObject.createWithoutData("Restaurant", shop)) == 2, 20000);
    }

    /** A list opens its shops, its photos and its map; a long press removes a shop. */
    @Test
    public void aListShowsItsShopsAndOneIsRemoved() throws Exception {
        TestUsers.signIn("Opener");
        ParseObject lunch = preset("我的收藏");
        // One shop with one photo in the first preset, so the detail screen should show one shop
        // and one thumbnail.
        String shop = bookmarkedPhoto(lunch, "Noodle Bar", "Beef noodles");
        BookmarkActivity lists = openLists(4);

        OnScreen.tap(row(lists, 0).findViewById(R.id.root_view));
        // Tapping the row starts the detail screen, which the test builds from the started Intent.
        Intent intent = nextStarted();
        assertEquals(BookmarkDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookmarkDetailActivity detail = Robolectric.buildActivity(BookmarkDetailActivity.class, intent).setup().get();
        TestUsers.idleUntil(() -> detail.bookmarkDetailShopFragment.shopShowList.size() == 1, 20000);
        assertEquals("Noodle Bar", detail.bookmarkDetailShopFragment.shopShowList.get(0).get_shop_name());
        // beside the shop's one photo, the tile with words opens the shop's photos
        String shopPhotos = detail.getString(R.string.shop_photo);
        // Waits for the tile's label before tapping the thumbnail inside the same parent.
        TestUsers.idleUntil(() -> VoucherTest.findText(detail.getWindow().getDecorView(), shopPhotos) != null, 5000);
        OnScreen.tap(((View) OnScreen.text(detail.getWindow().getDecorView(), shopPhotos).getParent()).findViewById(R.id.thumbnail_image));
        // The shop's photos screen should receive the shop id that bookmarkedPhoto returned.
        assertEquals(shop, nextStarted().getStringExtra("shop_id"));
        OnScreen.tap(detail.bookmarkDetailShopFragment.orderLayout); // the sort row flips to nearest first
        assertEquals(detail.getString(R.string.bookmark_detail_shop_order_by_distance), detail.bookmarkDetailShopFragment.tvOrderText.getText().toString());
        OnScreen.tap(detail.photoIconLayout);
        // Each icon swaps the shown fragment. isResumed tells the test that the swap has finished.
        TestUsers.idleUntil(() -> detail.bookmarkDetailThumbnailFragment.isResumed(), 5000);
        assertEquals(1, detail.bookmarkDetailThumbnailFragment.thumbnailList.size());
        OnScreen.tap(detail.mapIconLayout);
        TestUsers.idleUntil(() -> detail.bookmarkDetailMapFragment.isResumed(), 5000);
        OnScreen.tap(detail.listIconLayout);
        TestUsers.idleUntil(() -> detail.bookmarkDetailShopFragment.isResumed(), 5000);

        RecyclerView rv = detail.bookmarkDetailShopFragment.getView().findViewById(R.id.recycler);
        TestUsers.idleUntil(() -> OnScreen.rowsShown(rv) == 1, 5000);
        // A long press on the shop row opens the delete dialog, which is found by its tag.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookmark_detail_shop_list_shop_info_layout).performLongClick();
        OnScreen.tap(dialog(detail, "delete bookmark").getView().findViewById(R.id.delete));
        TestUsers.idleUntil(() -> detail.bookmarkDetailShopFragment.shopShowList.isEmpty(), 20000);
        // The shop's BookmarkDetail row in the list must also be gone on the server.
        TestUsers.idleUntil(() -> count("listId", lunch.getObjectId()) == 0, 20000);
    }

    /** A shop open around the clock on other days only shows as closed on a day it is closed. */
    @Test
    public void aShopOpenAllDayOnlyOnOtherDaysShowsClosedToday() throws Exception {
        TestUsers.signIn("Nightowl");
        // Calendar numbers the days of the week 1 for Sunday to 7. Subtracting one gives 0 to 6,
        // matching the day numbering the periods use.
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1;
        org.json.JSONArray periods = new org.json.JSONArray();
        // For example, if today is 3, the shop opens on days 4, 5, 6, 0 and 1, and each period
        // closes at 0000 the next day. Day 2, which is yesterday, is left out along with today.
        for (int d = 1; d <= 5; d++) { // open 0000 to 0000 of the next day, on every day but today and yesterday
            periods.put(new JSONObject().put("open", new JSONObject().put("day", (today + d) % 7).put("time", "0000"))
                    .put("close", new JSONObject().put("day", (today + d + 1) % 7).put("time", "0000")));
        }
        ParseObject lunch = preset("我的收藏");
        String shop = bookmarkedShop(lunch, "Night Market");
        // The periods are written onto the shop through REST after it has been bookmarked.
        TestUsers.rest("PUT", "classes/Restaurant/" + shop, new JSONObject().put("periods", periods), null, true);
        BookmarkActivity lists = openLists(4);

        OnScreen.tap(row(lists, 0).findViewById(R.id.root_view));
        BookmarkDetailActivity detail = Robolectric.buildActivity(BookmarkDetailActivity.class, nextStarted()).setup().get();
        RecyclerView rv = detail.bookmarkDetailShopFragment.getView().findViewById(R.id.recycler);
        TestUsers.idleUntil(() -> detail.bookmarkDetailShopFragment.shopShowList.size() == 1 && OnScreen.rowsShown(rv) == 1, 20000);
        TextView status = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookmark_detail_shop_list_shop_info_open_condition);
        assertEquals(detail.getString(R.string.shop_status_closed), status.getText().toString());
    }

    @Test
    public void searchFindsABookmarkedShopByName() throws Exception {
        TestUsers.signIn("Seeker");
        ParseObject lunch = preset("我的收藏");
        // The two photos have different descriptions. The search below matches Milk tea, a
        // description, not a shop name.
        bookmarkedPhoto(lunch, "Noodle Bar", "Beef noodles");
        bookmarkedPhoto(lunch, "Tea House", "Milk tea");
        BookmarkActivity lists = openLists(4);

        OnScreen.tap(lists.mDrawerBookmarkFragment.searchLayout);
        Intent intent = nextStarted();
        BookmarkSearchActivity search = Robolectric.buildActivity(BookmarkSearchActivity.class, intent).setup().get();
        // The search screen first loads every bookmarked shop, which here is two.
        TestUsers.idleUntil(() -> search.shopList.size() == 2, 20000);

        // Passing true as submit makes the SearchView run the query immediately.
        search.mSearchView.setQuery("Milk tea", true);
        TestUsers.idleUntil(() -> true, 200);
        assertEquals(1, search.bookmarkDetailShopFragment.shopList.size());
        assertEquals("Tea House", search.bookmarkDetailShopFragment.shopList.get(0).get_shop_name());
    }
}
