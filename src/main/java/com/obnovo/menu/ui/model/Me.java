/*
 * Static accessors that the older screens call for the current user's preferences. Most of them
 * pass straight to the AppPreferencesHelper method of matching meaning. The rest read or write
 * AppPreferencesHelper.prefs directly under literal keys, with false as the read default. Those
 * direct calls dereference prefs, so restorePrefs (or some other init) must have run first. Direct
 * writes use apply(), so the new value is visible to the next read right away while the disk write
 * finishes in the background.
 */
package com.obnovo.menu.ui.model;

import android.content.Context;

import com.obnovo.menu.data.prefs.AppPreferencesHelper;

/**
 * The current user's saved settings and flags, as the older screens read and write them. They live
 * in the same "prefMe" file as AppPreferencesHelper and go through its accessors. The few flags that
 * AppPreferencesHelper no longer has are kept here under their own keys in that file.
 */
public class Me {

    /**
     * Opens the preferences file if no screen has opened it yet. It never drops keys, so a flag set
     * by one screen is still there for the next one.
     */
    public static void restorePrefs(Context context) {
        // init runs only while prefs is still null, so repeated calls from several screens reuse
        // the open file.
        if (AppPreferencesHelper.prefs == null) {
            AppPreferencesHelper.init(context);
        }
    }

    public static void clearPref() {
        // Delegates entirely; whether the keys this class writes directly are cleared is decided
        // by AppPreferencesHelper.clearPref.
        AppPreferencesHelper.clearPref();
    }

    /**
     * Per-photo values are addressed by the caller's key; the value is a string, not a flag.
     */
    public static String getUserLikePhoto(String key) {
        return AppPreferencesHelper.getUserLikePhoto(key);
    }

    public static void setUserLikePhoto(String key, String value) {
        AppPreferencesHelper.setUserLikePhoto(key, value);
    }

    public static String getUserBookmarkPhoto(String key) {
        return AppPreferencesHelper.getUserBookmarkPhoto(key);
    }

    public static void setUserBookmarkPhoto(String key, String value) {
        AppPreferencesHelper.setUserBookmarkPhoto(key, value);
    }

    /**
     * Returns a boxed Boolean, unlike the primitive boolean getters below.
     */
    public static Boolean getPrefAddByGoogle() {
        return AppPreferencesHelper.getPrefAddByGoogle();
    }

    public static String getPrefAddRestaurant() {
        return AppPreferencesHelper.getPrefAddRestaurant();
    }

    /**
     * Coordinates are kept as float. Near 37 degrees a float step is about 3.8e-6 degrees, roughly
     * 0.4 m of latitude, so that is the finest position these values hold.
     */
    public static float getPrefAddRestaurantLat() {
        return AppPreferencesHelper.getPrefAddRestaurantLat();
    }

    public static float getPrefAddRestaurantLong() {
        return AppPreferencesHelper.getPrefAddRestaurantLong();
    }

    public static String getPrefAddShopAddr() {
        return AppPreferencesHelper.getPrefAddShopAddr();
    }

    public static String getPrefAddShopBranch() {
        return AppPreferencesHelper.getPrefAddShopBranch();
    }

    public static String getPrefAddShopPeriods() {
        return AppPreferencesHelper.getPrefAddShopPeriods();
    }

    public static String getPrefAddShopPhone() {
        return AppPreferencesHelper.getPrefAddShopPhone();
    }

    public static String getPrefAddShopUrl() {
        return AppPreferencesHelper.getPrefAddShopUrl();
    }

    public static String getPrefAddShopWebsite() {
        return AppPreferencesHelper.getPrefAddShopWebsite();
    }

    public static String getPrefAddShopWeekDayText() {
        return AppPreferencesHelper.getPrefAddShopWeekDayText();
    }

    public static boolean getPrefAddshop() {
        return AppPreferencesHelper.getPrefAddShop();
    }

    public static boolean getPrefBoolHasSearch() {
        return AppPreferencesHelper.getPrefBoolHasSearch();
    }

    public static boolean getPrefBoolMentionMissionLevelUp() {
        return AppPreferencesHelper.getPrefBoolMentionMissionLevelUp();
    }

    public static boolean getPrefBoolReceiveDailyMissionBonuts() {
        return AppPreferencesHelper.getPrefBoolReceiveDailyMissionBonuts();
    }

    public static boolean getPrefBoolReceiveNewbieMissionBonuts() {
        return AppPreferencesHelper.getPrefBoolReceiveNewbieMissionBonuts();
    }

    public static boolean getPrefBoolReceiveUpgradeMissionBonuts() {
        return AppPreferencesHelper.getPrefBoolReceiveUpgradeMissionBonuts();
    }

    public static boolean getPrefBoolReloadBookingList() {
        // Reads its literal key directly, so it returns false until the matching setter has
        // written it, and it needs prefs to be initialised.
        return AppPreferencesHelper.prefs.getBoolean("boolReloadBookingList", false);
    }

    /**
     * The key "boolShopBookmarkTutorial" is separate from "boolBookmarkTutorial", which
     * setPrefBoolBookmarkTutorial writes.
     */
    public static boolean getPrefBoolShopBookmarkTutorial() {
        return AppPreferencesHelper.prefs.getBoolean("boolShopBookmarkTutorial", false);
    }

    public static boolean getPrefBoolShowCompleteNewbieBookmark() {
        return AppPreferencesHelper.prefs.getBoolean("boolShowCompleteNewbieBookmark", false);
    }

    public static boolean getPrefBoolUpdateChatList() {
        return AppPreferencesHelper.getPrefBoolUpdateChatList();
    }

    /**
     * Paired with setPrefBoolUpdateMessageList through the same literal key. A change to the
     * spelling on one side splits the flag in two.
     */
    public static boolean getPrefBoolUpdateMessageList() {
        return AppPreferencesHelper.prefs.getBoolean("boolUpdateMessageList", false);
    }

    public static boolean getPrefBoolUploadMeal() {
        return AppPreferencesHelper.getPrefBoolUploadMeal();
    }

    /**
     * Delegated int values come back with whatever default AppPreferencesHelper uses when the key
     * is unset.
     */
    public static int getPrefFilterIndex() {
        return AppPreferencesHelper.getPrefFilterIndex();
    }

    public static int getPrefNewMaxLineCount() {
        return AppPreferencesHelper.getPrefNewMaxLineCount();
    }

    public static String getPrefRestaurantObjectId() {
        return AppPreferencesHelper.getPrefRestaurantObjectId();
    }

    public static int getPrefSingleLineHeight() {
        return AppPreferencesHelper.getPrefSingleLineHeight();
    }

    public static String getPrefStrReceiveBonuts() {
        return AppPreferencesHelper.getPrefStrReceiveBonuts();
    }

    public static String getPrefStrReceiveDailyMissionBonuts() {
        return AppPreferencesHelper.getPrefStrReceiveDailyMissionBonuts();
    }

    public static String getPrefStrReceiveNewbieMissionBonuts() {
        return AppPreferencesHelper.getPrefStrReceiveNewbieMissionBonuts();
    }

    public static float getPrefUserLat() {
        return AppPreferencesHelper.getPrefUserLat();
    }

    public static float getPrefUserLong() {
        return AppPreferencesHelper.getPrefUserLong();
    }

    public static void setPrefAddByGoogle(Boolean value) {
        AppPreferencesHelper.setPrefAddByGoogle(value);
    }

    public static void setPrefAddRestaurant(String value) {
        AppPreferencesHelper.setPrefAddRestaurant(value);
    }

    public static void setPrefAddRestaurantLat(float value) {
        AppPreferencesHelper.setPrefAddRestaurantLat(value);
    }

    public static void setPrefAddRestaurantLong(float value) {
        AppPreferencesHelper.setPrefAddRestaurantLong(value);
    }

    public static void setPrefAddShop(boolean value) {
        AppPreferencesHelper.setPrefAddShop(value);
    }

    public static void setPrefAddShopAddr(String value) {
        AppPreferencesHelper.setPrefAddShopAddr(value);
    }

    public static void setPrefAddShopBranch(String value) {
        AppPreferencesHelper.setPrefAddShopBranch(value);
    }

    public static void setPrefAddShopPeriods(String value) {
        AppPreferencesHelper.setPrefAddShopPeriods(value);
    }

    public static void setPrefAddShopPhone(String value) {
        AppPreferencesHelper.setPrefAddShopPhone(value);
    }

    public static void setPrefAddShopUrl(String value) {
        AppPreferencesHelper.setPrefAddShopUrl(value);
    }

    public static void setPrefAddShopWebsite(String value) {
        AppPreferencesHelper.setPrefAddShopWebsite(value);
    }

    public static void setPrefAddShopWeekDayText(String value) {
        AppPreferencesHelper.setPrefAddShopWeekDayText(value);
    }

    public static void setPrefBoolBookmarkTutorial(boolean value) {
        // This class has no getter for this key, so any code that reads it must spell
        // "boolBookmarkTutorial" exactly the same way.
        AppPreferencesHelper.prefs.edit().putBoolean("boolBookmarkTutorial", value).apply();
    }

    public static void setPrefBoolFollowChange(boolean value) {
        AppPreferencesHelper.setPrefBoolFollowChange(value);
    }

    public static void setPrefBoolFollowTutorial(boolean value) {
        // This is a direct write with apply(). It needs prefs to be initialised, like every direct
        // accessor here.
        AppPreferencesHelper.prefs.edit().putBoolean("boolFollowTutorial", value).apply();
    }

    public static void setPrefBoolMentionMissionLevelUp(boolean value) {
        AppPreferencesHelper.setPrefBoolMentionMissionLevelUp(value);
    }

    public static void setPrefBoolOnNotificationPage(boolean value) {
        // There is no getter here, so readers of this flag must use the same literal key.
        AppPreferencesHelper.prefs.edit().putBoolean("boolOnNotificationPage", value).apply();
    }

    public static void setPrefBoolPhotoBookmark(boolean value) {
        AppPreferencesHelper.setPrefBoolPhotoBookmark(value);
    }

    public static void setPrefBoolPhotoLocation(boolean value) {
        AppPreferencesHelper.setPrefBoolPhotoLocation(value);
    }

    public static void setPrefBoolReceiveDailyMissionBonuts(boolean value) {
        AppPreferencesHelper.setPrefBoolReceiveDailyMissionBonuts(value);
    }

    public static void setPrefBoolReceiveNewbieMissionBonuts(boolean value) {
        AppPreferencesHelper.setPrefBoolReceiveNewbieMissionBonuts(value);
    }

    public static void setPrefBoolReceiveUpgradeMissionBonuts(boolean value) {
        AppPreferencesHelper.setPrefBoolReceiveUpgradeMissionBonuts(value);
    }

    /**
     * Pairs with getPrefBoolReloadBookingList through the same literal key.
     */
    public static void setPrefBoolReloadBookingList(boolean value) {
        AppPreferencesHelper.prefs.edit().putBoolean("boolReloadBookingList", value).apply();
    }

    public static void setPrefBoolShopAddPhoto(boolean value) {
        AppPreferencesHelper.setPrefBoolShopAddPhoto(value);
    }

    public static void setPrefBoolShopBookmarkTutorial(boolean value) {
        AppPreferencesHelper.prefs.edit().putBoolean("boolShopBookmarkTutorial", value).apply();
    }

    public static void setPrefBoolShowCompleteNewbieBookmark(boolean value) {
        // Pairs with getPrefBoolShowCompleteNewbieBookmark through the same literal key.
        AppPreferencesHelper.prefs.edit().putBoolean("boolShowCompleteNewbieBookmark", value).apply();
    }

    public static void setPrefBoolShowNewBooking(boolean value) {
        // This has no getter in this class, so readers must use the literal "boolShowNewBooking".
        AppPreferencesHelper.prefs.edit().putBoolean("boolShowNewBooking", value).apply();
    }

    public static void setPrefBoolSkipTakePhoto(boolean value) {
        // This has no getter in this class, so readers must use the literal "boolSkipTakePhoto".
        AppPreferencesHelper.prefs.edit().putBoolean("boolSkipTakePhoto", value).apply();
    }

    public static void setPrefBoolUpdateChatList(boolean value) {
        AppPreferencesHelper.setPrefBoolUpdateChatList(value);
    }

    public static void setPrefBoolUpdateMessageList(boolean value) {
        AppPreferencesHelper.prefs.edit().putBoolean("boolUpdateMessageList", value).apply();
    }

    public static void setPrefBoolVerticalScrollMainPageTutorial(boolean value) {
        // This has no getter in this class, so readers must use the literal
        // "boolVerticalScrollMainPageTutorial".
        AppPreferencesHelper.prefs.edit().putBoolean("boolVerticalScrollMainPageTutorial", value).apply();
    }

    public static void setPrefFilterIndex(int value) {
        AppPreferencesHelper.setPrefFilterIndex(value);
    }

    public static void setPrefNewMaxLineCount(int value) {
        AppPreferencesHelper.setPrefNewMaxLineCount(value);
    }

    /**
     * The photo's coordinates are written through their own accessors, separate from the user's
     * location read by getPrefUserLat and getPrefUserLong.
     */
    public static void setPrefPhotoLat(float value) {
        AppPreferencesHelper.setPrefPhotoLat(value);
    }

    public static void setPrefPhotoLong(float value) {
        AppPreferencesHelper.setPrefPhotoLong(value);
    }

    public static void setPrefPhotoShopID(String value) {
        AppPreferencesHelper.setPrefPhotoShopID(value);
    }

    public static void setPrefPhotoShopName(String value) {
        AppPreferencesHelper.setPrefPhotoShopName(value);
    }

    public static void setPrefRestaurantObjectId(String value) {
        AppPreferencesHelper.setPrefRestaurantObjectId(value);
    }

    public static void setPrefSingleLineHeight(int value) {
        AppPreferencesHelper.setPrefSingleLineHeight(value);
    }

    /**
     * Takes a boxed Boolean like setPrefAddByGoogle; the value is passed through unchanged.
     */
    public static void setPrefSkipCheckPosition(Boolean value) {
        AppPreferencesHelper.setPrefSkipCheckPosition(value);
    }

    public static void setPrefStrMealID(String value) {
        // Delegates to setPrefMealID, whose name does not carry the Str part of this method's
        // name.
        AppPreferencesHelper.setPrefMealID(value);
    }

    public static void setPrefStrPhotoCategory(String value) {
        AppPreferencesHelper.setPrefStrPhotoCategory(value);
    }

    /**
     * The new category is stored through its own accessor, apart from the category set by
     * setPrefStrPhotoCategory.
     */
    public static void setPrefStrPhotoNewCategory(String value) {
        AppPreferencesHelper.setPrefStrPhotoNewCategory(value);
    }

    public static void setPrefStrUpdateBookmarkShop(String value) {
        // Stores the bookmarked-shop update as a string through the delegate.
        AppPreferencesHelper.setPrefStrUpdateBookmarkShop(value);
    }
}
