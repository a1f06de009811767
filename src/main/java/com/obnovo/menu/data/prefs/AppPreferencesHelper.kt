/*
 * Keeps the app's local state in one private SharedPreferences file named "prefMe", reached
 * through a single Kotlin object. init must run first: it opens the file into the shared prefs
 * field and deletes a fixed list of keys. Each property or @JvmStatic accessor reads or writes one
 * fixed key, with a default returned when the key is absent, and every write opens its own editor
 * and calls apply(). A few functions take the key from the caller, so their entries share the file
 * with the fixed keys, and clearPref wipes all of them together.
 */
package com.obnovo.menu.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.parse.ParseUser

object AppPreferencesHelper {

    /**
     * Null until init runs. Nearly every accessor dereferences it with !!, so calling them before
     * init throws NullPointerException; prefRecentCheckUpdateTime is the only accessor here that
     * reads it with ?. instead.
     */
    @JvmField
    var prefs: SharedPreferences? = null

    /**
     * Keys that cleanupUnnecessaryKeys deletes from the file. None of them is read or written by
     * this object's own accessors, so removing them changes no value returned below.
     */
    @JvmField
    val unnecessaryKeys = arrayOf(
        "user_password",
        "user_email",
        "strMGMPromoteCode",
        "long_query_mgm_week_join_date",
        "boolMGMActivityStatusEnable",
        "boolMGMActivityExploreVisible",
        "long_query_rating_date",
        "boolFollowTutorial",
        "boolReloadBookingList",
        "boolShowNewBooking",
        "boolVerticalScrollMainPageTutorial",
        "strUpdateMealID",
        "specialXmasEndDate",
        "specialXmasStartDate",
        "checkSpecial",
        "user_notification_index",
        "boolUpdateSearchWallMeal",
        "boolUpdateMainWallMeal",
        "boolUpdateMessageList",
        "boolTakePhoto",
        "boolSkipTakePhoto",
        "boolReloadPhoto",
        "boolProcessVideo",
        "boolOnNotificationPage",
        "boolExplorePhotoSearchResultSurvey",
        "boolExploreListSearchResultSurvey",
        "boolExploreMapSearchResultSurvey",
        "first_login_by_fb",
        "login_by_fb",
        "long_query_date",
    )

    /**
     * Calling it again swaps in the SharedPreferences object returned for the same name and runs
     * the cleanup again; both steps are harmless to repeat.
     */
    @JvmStatic
    fun init(context: Context) {
        // MODE_PRIVATE keeps the file readable only by this app; the name "prefMe" is the file
        // every accessor below reads and writes.
        prefs = context.getSharedPreferences(
            "prefMe",
            Context.MODE_PRIVATE
        )
        // Remove unnecessary keys in prefs
        cleanupUnnecessaryKeys()
    }

    /**
     * Batches all removals into one editor and one apply(), so the keys disappear together instead
     * of in about thirty separate writes. Removing a key that is not present is a no-op, so
     * running this on every start costs nothing once the keys are gone. It throws if prefs is
     * still null.
     */
    fun cleanupUnnecessaryKeys() {
        val editor = prefs!!.edit()
        unnecessaryKeys.forEach {
            editor.remove(it)
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so reads
        // made right after init already miss these keys.
        editor.apply()
    }

    /**
     * 0L doubles as "never stored", so callers cannot tell an unset value from a stored zero.
     * Unlike the next property, this one throws if init has not run.
     */
    @JvmStatic
    var prefRecentInAppReviewTime: Long
        get() = prefs!!.getLong("recent_in_app_review_time", 0L)
        set(value) = prefs!!.edit().putLong("recent_in_app_review_time", value).apply()

    /**
     * The null-safe form of the pattern: before init the getter returns 0L and the setter drops
     * the write. The trailing ?: run {} gives the setter a Unit result when the ?. chain stops at
     * null.
     */
    @JvmStatic
    var prefRecentCheckUpdateTime: Long
        get() = prefs?.getLong("recent_check_update_time", 0L) ?: 0L
        set(value) = prefs?.edit()?.putLong("recent_check_update_time", value)?.apply()
            ?: run {}

    /**
     * The string accessors below all follow this shape. getString returns "" for a missing key.
     * Assigning null is, per the SharedPreferences contract, the same as removing the key, so
     * setting null and then reading returns "", not null.
     */
    @JvmStatic
    var prefUserDisplayName: String?
        get() = prefs!!.getString("user_displayName", "")
        set(value) = prefs!!.edit().putString("user_displayName", value).apply()

    /**
     * Boolean accessors default to false when the key is absent, except the few that pass true,
     * such as prefBoolExploreTutorial and prefVoucherWelcomeEnable.
     */
    @JvmStatic
    var prefAddShop: Boolean
        get() = prefs!!.getBoolean("bool_add_shop", false)
        set(value) = prefs!!.edit().putBoolean("bool_add_shop", value).apply()

    @JvmStatic
    var prefAddRestaurant: String?
        get() = prefs!!.getString("add_restaurant", "")
        set(value) = prefs!!.edit().putString("add_restaurant", value).apply()

    /**
     * Coordinates are stored as 32-bit floats with 0f as the default, so a real stored 0f cannot
     * be told apart from an absent key. The lat and long values are separate keys written by
     * separate apply() calls.
     */
    @JvmStatic
    var prefAddRestaurantLat: Float
        get() = prefs!!.getFloat("add_restaurant_lat", 0.toFloat())
        set(value) = prefs!!.edit().putFloat("add_restaurant_lat", value).apply()

    @JvmStatic
    var prefAddRestaurantLong: Float
        get() = prefs!!.getFloat("add_restaurant_long", 0.toFloat())
        set(value) = prefs!!.edit().putFloat("add_restaurant_long", value).apply()

    /**
     * Int accessors return 0 when absent unless another default is given. Nothing here checks the
     * range of the stored value, so any Int a caller writes comes back unchanged.
     */
    @JvmStatic
    var prefFilterIndex: Int
        get() = prefs!!.getInt("filter_index", 0)
        set(value) = prefs!!.edit().putInt("filter_index", value).apply()

    @JvmStatic
    var prefRestaurantObjectId: String?
        get() = prefs!!.getString("restaurant_object_id", "")
        set(value) = prefs!!.edit().putString("restaurant_object_id", value).apply()

    /**
     * Declared Boolean? but the getter always returns a non-null value (false when absent). The
     * setter unwraps with !!, so assigning null throws NullPointerException instead of removing
     * the key.
     */
    @JvmStatic
    var prefAddByGoogle: Boolean?
        get() = prefs!!.getBoolean("add_shop_by_google", false)
        set(value) = prefs!!.edit().putBoolean("add_shop_by_google", value!!).apply()

    /**
     * Same nullable shape as prefAddByGoogle: reads never yield null, and writing null throws.
     */
    @JvmStatic
    var prefSkipCheckPosition: Boolean?
        get() = prefs!!.getBoolean("skip_check_position", false)
        set(value) = prefs!!.edit().putBoolean("skip_check_position", value!!).apply()

    @JvmStatic
    var prefAddShopAddr: String?
        get() = prefs!!.getString("add_shop_addr", "")
        set(value) = prefs!!.edit().putString("add_shop_addr", value).apply()

    /**
     * The property name says Shop but the key says restaurant; code that touches the key directly
     * must use "add_restaurant_branch". The same holds for the phone, website, url, weekday-text
     * and periods properties below.
     */
    @JvmStatic
    var prefAddShopBranch: String?
        get() = prefs!!.getString("add_restaurant_branch", "")
        set(value) = prefs!!.edit().putString("add_restaurant_branch", value).apply()

    @JvmStatic
    var prefAddShopPhone: String?
        get() = prefs!!.getString("add_restaurant_phone", "")
        set(value) = prefs!!.edit().putString("add_restaurant_phone", value).apply()

    @JvmStatic
    var prefAddShopWebsite: String?
        get() = prefs!!.getString("add_restaurant_website", "")
        set(value) = prefs!!.edit().putString("add_restaurant_website", value).apply()

    @JvmStatic
    var prefAddShopUrl: String?
        get() = prefs!!.getString("add_restaurant_url", "")
        set(value) = prefs!!.edit().putString("add_restaurant_url", value).apply()

    @JvmStatic
    var prefAddShopWeekDayText: String?
        get() = prefs!!.getString("add_restaurant_weekday_text", "")
        set(value) = prefs!!.edit().putString("add_restaurant_weekday_text", value).apply()

    @JvmStatic
    var prefAddShopPeriods: String?
        get() = prefs!!.getString("add_restaurant_periods", "")
        set(value) = prefs!!.edit().putString("add_restaurant_periods", value).apply()

    /**
     * This flag and the two coordinates after it are independent keys, so a caller that sets all
     * three does it in three separate apply() calls, not as one atomic update.
     */
    @JvmStatic
    var prefBoolPhotoLocation: Boolean
        get() = prefs!!.getBoolean("bool_photo_location", false)
        set(value) = prefs!!.edit().putBoolean("bool_photo_location", value).apply()

    @JvmStatic
    var prefPhotoLat: Float
        get() = prefs!!.getFloat("photo_lat", 0f)
        set(value) = prefs!!.edit().putFloat("photo_lat", value).apply()

    @JvmStatic
    var prefPhotoLong: Float
        get() = prefs!!.getFloat("photo_long", 0f)
        set(value) = prefs!!.edit().putFloat("photo_long", value).apply()

    /**
     * Defaults to true, so a fresh or cleared file reports the flag as set until something writes
     * false.
     */
    @JvmStatic
    var prefBoolExploreTutorial: Boolean
        get() = prefs!!.getBoolean("boolExploreTutorial", true)
        set(value) = prefs!!.edit().putBoolean("boolExploreTutorial", value).apply()

    @JvmStatic
    var prefPhotoSelectIndex: Int
        get() = prefs!!.getInt("photo_select", 0)
        set(value) = prefs!!.edit().putInt("photo_select", value).apply()

    @JvmStatic
    var prefAppVersion: String?
        get() = prefs!!.getString("str_version", "")
        set(value) = prefs!!.edit().putString("str_version", value).apply()

    @JvmStatic
    var prefBoolShopAddPhoto: Boolean
        get() = prefs!!.getBoolean("bool_shop_add_photo", false)
        set(value) = prefs!!.edit().putBoolean("bool_shop_add_photo", value).apply()

    @JvmStatic
    var prefPhotoShopName: String?
        get() = prefs!!.getString("str_photo_shop_name", "")
        set(value) = prefs!!.edit().putString("str_photo_shop_name", value).apply()

    @JvmStatic
    var prefPhotoShopID: String?
        get() = prefs!!.getString("str_photo_shop_id", "")
        set(value) = prefs!!.edit().putString("str_photo_shop_id", value).apply()

    /**
     * This and the history slots below hold plain values. Shifting entries between the One, Two
     * and Three slots, and keeping prefSearchHistoryCount in step, is left to callers.
     */
    @JvmStatic
    var prefSearchString: String?
        get() = prefs!!.getString("strSearch", "")
        set(value) = prefs!!.edit().putString("strSearch", value).apply()

    /**
     * The content, position and price histories each use three named keys rather than a list, so
     * the store holds at most three entries per kind.
     */
    @JvmStatic
    var prefSearchContentHistoryOne: String?
        get() = prefs!!.getString("searchContentHistoryOne", "")
        set(value) = prefs!!.edit().putString("searchContentHistoryOne", value).apply()

    @JvmStatic
    var prefSearchContentHistoryTwo: String?
        get() = prefs!!.getString("searchContentHistoryTwo", "")
        set(value) = prefs!!.edit().putString("searchContentHistoryTwo", value).apply()

    @JvmStatic
    var prefSearchContentHistoryThree: String?
        get() = prefs!!.getString("searchContentHistoryThree", "")
        set(value) = prefs!!.edit().putString("searchContentHistoryThree", value).apply()

    @JvmStatic
    var prefSearchPositionHistoryOne: String?
        get() = prefs!!.getString("searchPositionHistoryOne", "")
        set(value) = prefs!!.edit().putString("searchPositionHistoryOne", value).apply()

    @JvmStatic
    var prefSearchPositionHistoryTwo: String?
        get() = prefs!!.getString("searchPositionHistoryTwo", "")
        set(value) = prefs!!.edit().putString("searchPositionHistoryTwo", value).apply()

    @JvmStatic
    var prefSearchPositionHistoryThree: String?
        get() = prefs!!.getString("searchPositionHistoryThree", "")
        set(value) = prefs!!.edit().putString("searchPositionHistoryThree", value).apply()

    /**
     * Price history slots default to 0, which cannot be told apart from a stored price of 0.
     */
    @JvmStatic
    var prefSearchPriceHistoryOne: Int
        get() = prefs!!.getInt("searchPriceHistoryOne", 0)
        set(value) = prefs!!.edit().putInt("searchPriceHistoryOne", value).apply()

    @JvmStatic
    var prefSearchPriceHistoryTwo: Int
        get() = prefs!!.getInt("searchPriceHistoryTwo", 0)
        set(value) = prefs!!.edit().putInt("searchPriceHistoryTwo", value).apply()

    @JvmStatic
    var prefSearchPriceHistoryThree: Int
        get() = prefs!!.getInt("searchPriceHistoryThree", 0)
        set(value) = prefs!!.edit().putInt("searchPriceHistoryThree", value).apply()

    /**
     * Nothing here bounds this count or ties it to the slots; a value above three is stored as
     * given.
     */
    @JvmStatic
    var prefSearchHistoryCount: Int
        get() = prefs!!.getInt("searchHistoryCount", 0)
        set(value) = prefs!!.edit().putInt("searchHistoryCount", value).apply()

    @JvmStatic
    var prefBoolSearchPosition: Boolean
        get() = prefs!!.getBoolean("boolSearchPosition", false)
        set(value) = prefs!!.edit().putBoolean("boolSearchPosition", value).apply()

    /**
     * A plain setter/getter pair rather than a property because the types differ: a Float goes in
     * and a Double comes out.
     */
    @JvmStatic
    fun setPrefSearchPositionLat(value: Float) = prefs!!.edit().putFloat("searchPositionLat", value).apply()

    /**
     * Widening the stored float adds digits the float never held; for example, storing 0.1f reads
     * back as 0.10000000149011612, not 0.1.
     */
    @JvmStatic
    fun getPrefSearchPositionLat(): Double = prefs!!.getFloat("searchPositionLat", 0f).toDouble()

    /**
     * Same Float-in, Double-out pairing as the latitude functions, with the same widening and the
     * same 0 default for an absent key.
     */
    @JvmStatic
    fun setPrefSearchPositionLng(value: Float) = prefs!!.edit().putFloat("searchPositionLng", value).apply()

    @JvmStatic
    fun getPrefSearchPositionLng(): Double = prefs!!.getFloat("searchPositionLng", 0f).toDouble()


    /**
     * The text form of the search position is kept apart from the numeric lat/lng keys, so the two
     * can drift if a caller updates only one.
     */
    @JvmStatic
    var prefSearchPositionString: String?
        get() = prefs!!.getString("searchPositionString", "")
        set(value) = prefs!!.edit().putString("searchPositionString", value).apply()

    @JvmStatic
    var prefBoolSearchPrice: Boolean
        get() = prefs!!.getBoolean("boolSearchPrice", false)
        set(value) = prefs!!.edit().putBoolean("boolSearchPrice", value).apply()

    /**
     * Lower bound defaults to 0 and the upper bound to 2000. No check keeps lower ≤ upper; each is
     * stored exactly as written.
     */
    @JvmStatic
    var prefSearchPriceLowerBound: Int
        get() = prefs!!.getInt("searchPriceLowerBound", 0)
        set(value) = prefs!!.edit().putInt("searchPriceLowerBound", value).apply()

    /**
     * When the key is absent the getter returns 2000, so a fresh or cleared file yields the range
     * 0..2000.
     */
    @JvmStatic
    var prefSearchPriceUpperBound: Int
        get() = prefs!!.getInt("searchPriceUpperBound", 2000)
        set(value) = prefs!!.edit().putInt("searchPriceUpperBound", value).apply()

    @JvmStatic
    var prefBoolHasSearch: Boolean
        get() = prefs!!.getBoolean("boolHasSearch", false)
        set(value) = prefs!!.edit().putBoolean("boolHasSearch", value).apply()

    /**
     * Chat state is spread over this flag, the group id and the update flags below, each written
     * on its own, so a reader may see some of them updated and not others.
     */
    @JvmStatic
    var prefBoolChatting: Boolean
        get() = prefs!!.getBoolean("boolChatting", false)
        set(value) = prefs!!.edit().putBoolean("boolChatting", value).apply()

    @JvmStatic
    var prefStrChatGroupId: String?
        get() = prefs!!.getString("strChatGroupId", "")
        set(value) = prefs!!.edit().putString("strChatGroupId", value).apply()

    @JvmStatic
    var prefBoolUpdateChat: Boolean
        get() = prefs!!.getBoolean("boolUpdateChat", false)
        set(value) = prefs!!.edit().putBoolean("boolUpdateChat", value).apply()

    @JvmStatic
    var prefBoolUpdateChatList: Boolean
        get() = prefs!!.getBoolean("boolUpdateChatList", false)
        set(value) = prefs!!.edit().putBoolean("boolUpdateChatList", value).apply()

    /**
     * Long accessors here default to 0L; the code sets no unit, so the unit is whatever callers
     * write.
     */
    @JvmStatic
    var prefLongMentionFindFriendDate: Long
        get() = prefs!!.getLong("long_find_friend_date", 0L)
        set(value) = prefs!!.edit().putLong("long_find_friend_date", value).apply()

    @JvmStatic
    var prefUserFollowingNum: Int
        get() = prefs!!.getInt("followingNum", 0)
        set(value) = prefs!!.edit().putInt("followingNum", value).apply()

    @JvmStatic
    var prefDrawerShowAddFriendMessage: Boolean
        get() = prefs!!.getBoolean("boolDrawerShowAddFriendMessage", false)
        set(value) = prefs!!.edit().putBoolean("boolDrawerShowAddFriendMessage", value).apply()

    @JvmStatic
    var prefBoolRecommendTapFollow: Boolean
        get() = prefs!!.getBoolean("boolRecommendTapFollow", false)
        set(value) = prefs!!.edit().putBoolean("boolRecommendTapFollow", value).apply()

    /**
     * The property name says Detail but the key says List; anything that reads
     * "strUpdateBookmarkList" directly gets this property's value.
     */
    @JvmStatic
    var prefStrUpdateBookmarkDetail: String?
        get() = prefs!!.getString("strUpdateBookmarkList", "")
        set(value) = prefs!!.edit().putString("strUpdateBookmarkList", value).apply()

    @JvmStatic
    var prefStrUpdateBookmarkShop: String?
        get() = prefs!!.getString("strUpdateBookmarkShop", "")
        set(value) = prefs!!.edit().putString("strUpdateBookmarkShop", value).apply()

    @JvmStatic
    var prefBoolPhotoBookmark: Boolean
        get() = prefs!!.getBoolean("boolPhotoBookmark", false)
        set(value) = prefs!!.edit().putBoolean("boolPhotoBookmark", value).apply()

    @JvmStatic
    var prefBoolMyBookmark: Boolean
        get() = prefs!!.getBoolean("boolMyBookmark", false)
        set(value) = prefs!!.edit().putBoolean("boolMyBookmark", value).apply()

    @JvmStatic
    var prefBoolFollowChange: Boolean
        get() = prefs!!.getBoolean("boolFollowChanged", false)
        set(value) = prefs!!.edit().putBoolean("boolFollowChanged", value).apply()

    @JvmStatic
    var prefMealID: String?
        get() = prefs!!.getString("strMealID", "")
        set(value) = prefs!!.edit().putString("strMealID", value).apply()

    @JvmStatic
    var prefStrPhotoCategory: String?
        get() = prefs!!.getString("strPhotoCategory", "")
        set(value) = prefs!!.edit().putString("strPhotoCategory", value).apply()

    @JvmStatic
    var prefStrPhotoNewCategory: String?
        get() = prefs!!.getString("strPhotoNewCategory", "")
        set(value) = prefs!!.edit().putString("strPhotoNewCategory", value).apply()

    @JvmStatic
    var prefBoolAddSelfRelation: Boolean
        get() = prefs!!.getBoolean("boolAddSelfRelation", false)
        set(value) = prefs!!.edit().putBoolean("boolAddSelfRelation", value).apply()

    @JvmStatic
    var prefLanguage: String?
        get() = prefs!!.getString("strLanguage", "")
        set(value) = prefs!!.edit().putString("strLanguage", value).apply()

    @JvmStatic
    var prefBoolMentionSystemNotification: Boolean
        get() = prefs!!.getBoolean("boolMentionSystemNotification", false)
        set(value) = prefs!!.edit().putBoolean("boolMentionSystemNotification", value).apply()

    @JvmStatic
    var prefBoolMentionBookingNotification: Boolean
        get() = prefs!!.getBoolean("boolMentionBookingNotification", false)
        set(value) = prefs!!.edit().putBoolean("boolMentionBookingNotification", value).apply()

    /**
     * The key for the longitude is "userLng", not "userLong"; code that uses the key directly must
     * use that spelling.
     */
    @JvmStatic
    var prefUserLat: Float
        get() = prefs!!.getFloat("userLat", 0f)
        set(value) = prefs!!.edit().putFloat("userLat", value).apply()

    @JvmStatic
    var prefUserLong: Float
        get() = prefs!!.getFloat("userLng", 0f)
        set(value) = prefs!!.edit().putFloat("userLng", value).apply()

    @JvmStatic
    var prefBoolReceiveNewMessage: Boolean
        get() = prefs!!.getBoolean("boolReceiveNewMessage", false)
        set(value) = prefs!!.edit().putBoolean("boolReceiveNewMessage", value).apply()

    /**
     * Defaults to 0, which callers cannot tell apart from a stored height of 0.
     */
    @JvmStatic
    var prefSingleLineHeight: Int
        get() = prefs!!.getInt("singleLineHeight", 0)
        set(value) = prefs!!.edit().putInt("singleLineHeight", value).apply()


    /**
     * The key carries a "2" suffix that the property name lacks; only "newMaxLineCount2" is read,
     * so a value stored under any other spelling is ignored.
     */
    @JvmStatic
    var prefNewMaxLineCount: Int
        get() = prefs!!.getInt("newMaxLineCount2", 0)
        set(value) = prefs!!.edit().putInt("newMaxLineCount2", value).apply()

    /**
     * Holds a String, not an Int, so any number kept here has to be parsed by the caller, and an
     * absent key gives "".
     */
    @JvmStatic
    var prefStrShowMealPostBonutsNum: String?
        get() = prefs!!.getString("strShowMealBonutsNum", "")
        set(value) = prefs!!.edit().putString("strShowMealBonutsNum", value).apply()


    /**
     * The Upgrade title and content keys come in pairs, but each is written on its own, so a
     * reader can see a new title with the old content.
     */
    @JvmStatic
    var prefStrUpgradeCheckInTitle: String?
        get() = prefs!!.getString("strUpgradeCheckInTitle", "")
        set(value) = prefs!!.edit().putString("strUpgradeCheckInTitle", value).apply()

    @JvmStatic
    var prefStrUpgradeCheckInContent: String?
        get() = prefs!!.getString("strUpgradeCheckInContent", "")
        set(value) = prefs!!.edit().putString("strUpgradeCheckInContent", value).apply()


    @JvmStatic
    var prefStrUpgradeFollowTitle: String?
        get() = prefs!!.getString("strUpgradeFollowTitle", "")
        set(value) = prefs!!.edit().putString("strUpgradeFollowTitle", value).apply()

    @JvmStatic
    var prefStrUpgradeFollowContent: String?
        get() = prefs!!.getString("strUpgradeFollowContent", "")
        set(value) = prefs!!.edit().putString("strUpgradeFollowContent", value).apply()


    @JvmStatic
    var prefStrUpgradeBookmarkTitle: String?
        get() = prefs!!.getString("strUpgradeBookmarkTitle", "")
        set(value) = prefs!!.edit().putString("strUpgradeBookmarkTitle", value).apply()

    @JvmStatic
    var prefStrUpgradeBookmarkContent: String?
        get() = prefs!!.getString("strUpgradeBookmarkContent", "")
        set(value) = prefs!!.edit().putString("strUpgradeBookmarkContent", value).apply()

    @JvmStatic
    var prefStrUpgradeCommentTitle: String?
        get() = prefs!!.getString("strUpgradeCommentTitle", "")
        set(value) = prefs!!.edit().putString("strUpgradeCommentTitle", value).apply()

    @JvmStatic
    var prefStrUpgradeCommentContent: String?
        get() = prefs!!.getString("strUpgradeCommentContent", "")
        set(value) = prefs!!.edit().putString("strUpgradeCommentContent", value).apply()


    @JvmStatic
    var prefStrUpgradeLikeTitle: String?
        get() = prefs!!.getString("strUpgradeLikeTitle", "")
        set(value) = prefs!!.edit().putString("strUpgradeLikeTitle", value).apply()

    @JvmStatic
    var prefStrUpgradeLikeContent: String?
        get() = prefs!!.getString("strUpgradeLikeContent", "")
        set(value) = prefs!!.edit().putString("strUpgradeLikeContent", value).apply()

    @JvmStatic
    var prefBoolMentionMissionLevelUp: Boolean
        get() = prefs!!.getBoolean("boolMentionMissionLevelUp", false)
        set(value) = prefs!!.edit().putBoolean("boolMentionMissionLevelUp", value).apply()

    @JvmStatic
    var prefBoolMentionSpecialMissionComplete: Boolean
        get() = prefs!!.getBoolean("boolMentionSpecialMissionComplete", false)
        set(value) = prefs!!.edit().putBoolean("boolMentionSpecialMissionComplete", value).apply()

    /**
     * This id and the Int type after it are separate keys and are not updated together.
     */
    @JvmStatic
    var prefStrSpecialMissionCompleteID: String?
        get() = prefs!!.getString("strSpecialMissionCompleteID", "")
        set(value) = prefs!!.edit().putString("strSpecialMissionCompleteID", value).apply()

    /**
     * The Int's meaning is set by callers; this code only stores it and returns 0 when it is
     * absent.
     */
    @JvmStatic
    var prefSpecialMissionCompleteType: Int
        get() = prefs!!.getInt("specialMissionCompleteType", 0)
        set(value) = prefs!!.edit().putInt("specialMissionCompleteType", value).apply()

    @JvmStatic
    var prefBoolReceiveNewBonuts: Boolean
        get() = prefs!!.getBoolean("boolReceiveNewBonuts", false)
        set(value) = prefs!!.edit().putBoolean("boolReceiveNewBonuts", value).apply()

    @JvmStatic
    var prefBoolShowNewBonuts: Boolean
        get() = prefs!!.getBoolean("boolShowNewBonuts", false)
        set(value) = prefs!!.edit().putBoolean("boolShowNewBonuts", value).apply()

    @JvmStatic
    var prefBoolReceiveNewWeeklyRank: Boolean
        get() = prefs!!.getBoolean("boolReceiveNewWeeklyRank", false)
        set(value) = prefs!!.edit().putBoolean("boolReceiveNewWeeklyRank", value).apply()

    @JvmStatic
    var prefBoolReceiveDailyMissionBonuts: Boolean
        get() = prefs!!.getBoolean("boolReceiveDailyMissionBonuts", false)
        set(value) = prefs!!.edit().putBoolean("boolReceiveDailyMissionBonuts", value).apply()

    /**
     * The Bool/Str pairs in this group are independent keys; setting a flag does not set or clear
     * the matching string.
     */
    @JvmStatic
    var prefStrReceiveBonuts: String?
        get() = prefs!!.getString("strReceiveBonuts", "")
        set(value) = prefs!!.edit().putString("strReceiveBonuts", value).apply()

    @JvmStatic
    var prefBoolReceiveUpgradeMissionBonuts: Boolean
        get() = prefs!!.getBoolean("boolReceiveUpgradeMissionBonuts", false)
        set(value) = prefs!!.edit().putBoolean("boolReceiveUpgradeMissionBonuts", value).apply()

    @JvmStatic
    var prefBoolReceiveNewbieMissionBonuts: Boolean
        get() = prefs!!.getBoolean("boolReceiveNewbieMissionBonuts", false)
        set(value) = prefs!!.edit().putBoolean("boolReceiveNewbieMissionBonuts", value).apply()

    @JvmStatic
    var prefStrReceiveUpgradeMissionBonuts: String?
        get() = prefs!!.getString("strReceiveUpgradeMissionBonuts", "")
        set(value) = prefs!!.edit().putString("strReceiveUpgradeMissionBonuts", value).apply()

    @JvmStatic
    var prefStrReceiveNewbieMissionBonuts: String?
        get() = prefs!!.getString("strReceiveNewbieMissionBonuts", "")
        set(value) = prefs!!.edit().putString("strReceiveNewbieMissionBonuts", value).apply()

    @JvmStatic
    var prefStrReceiveDailyMissionBonuts: String?
        get() = prefs!!.getString("strReceiveDailyMissionBonuts", "")
        set(value) = prefs!!.edit().putString("strReceiveDailyMissionBonuts", value).apply()

    @JvmStatic
    var prefBoolDeletePhoto: Boolean
        get() = prefs!!.getBoolean("boolDeletePhoto", false)
        set(value) = prefs!!.edit().putBoolean("boolDeletePhoto", value).apply()

    @JvmStatic
    var prefBoolHasShowExploreSurvey: Boolean
        get() = prefs!!.getBoolean("boolHasShowExploreSurvey", false)
        set(value) = prefs!!.edit().putBoolean("boolHasShowExploreSurvey", value).apply()

    /**
     * Stored as a raw Long with 0L when absent; the code does not say which clock or unit callers
     * use.
     */
    @JvmStatic
    var prefAppOpenDate: Long
        get() = prefs!!.getLong("appOpenDate", 0L)
        set(value) = prefs!!.edit().putLong("appOpenDate", value).apply()

    @JvmStatic
    var prefAppBroadcastRecommendShopDate: Long
        get() = prefs!!.getLong("appBroadcastRecommendShopDate", 0L)
        set(value) = prefs!!.edit().putLong("appBroadcastRecommendShopDate", value).apply()

    /**
     * The time-zone value is an Int with default 0, so a stored zone of 0 looks the same as "never
     * stored".
     */
    @JvmStatic
    var prefAppBroadcastRecommendShopTimeZone: Int
        get() = prefs!!.getInt("appBroadcastRecommendShopTimeZone", 0)
        set(value) = prefs!!.edit().putInt("appBroadcastRecommendShopTimeZone", value).apply()

    @JvmStatic
    var prefInAppRecommendShopDate: Long
        get() = prefs!!.getLong("inAppRecommendShopDate", 0L)
        set(value) = prefs!!.edit().putLong("inAppRecommendShopDate", value).apply()

    @JvmStatic
    var prefInAppRecommendShopTimeZone: Int
        get() = prefs!!.getInt("inAppRecommendShopTimeZone", 0)
        set(value) = prefs!!.edit().putInt("inAppRecommendShopTimeZone", value).apply()

    @JvmStatic
    var prefBoolShowInAppRecommendShop: Boolean
        get() = prefs!!.getBoolean("boolShowInAppRecommendShop", false)
        set(value) = prefs!!.edit().putBoolean("boolShowInAppRecommendShop", value).apply()

    @JvmStatic
    var prefBoolReportExploreSearchPhoto: Boolean
        get() = prefs!!.getBoolean("boolReportExploreSearchPhoto", false)
        set(value) = prefs!!.edit().putBoolean("boolReportExploreSearchPhoto", value).apply()

    @JvmStatic
    var prefBoolReportExploreSearchList: Boolean
        get() = prefs!!.getBoolean("boolReportExploreSearchList", false)
        set(value) = prefs!!.edit().putBoolean("boolReportExploreSearchList", value).apply()

    @JvmStatic
    var prefBoolReportExploreSearchMap: Boolean
        get() = prefs!!.getBoolean("boolReportExploreSearchMap", false)
        set(value) = prefs!!.edit().putBoolean("boolReportExploreSearchMap", value).apply()

    @JvmStatic
    var prefBoolReportExploreSearchUser: Boolean
        get() = prefs!!.getBoolean("boolReportExploreSearchUser", false)
        set(value) = prefs!!.edit().putBoolean("boolReportExploreSearchUser", value).apply()

    /**
     * Defaults to 5 rather than 0 when the key is absent; the stored value is returned without
     * range checks.
     */
    @JvmStatic
    var prefCurrentPhotoCropIndex: Int
        get() = prefs!!.getInt("currentPhotoCropIndex", 5)
        set(value) = prefs!!.edit().putInt("currentPhotoCropIndex", value).apply()

    @JvmStatic
    var prefBoolUploadMeal: Boolean
        get() = prefs!!.getBoolean("boolUploadMeal", false)
        set(value) = prefs!!.edit().putBoolean("boolUploadMeal", value).apply()

    /**
     * Any Int is stored as given; keeping it within a progress range is up to callers.
     */
    @JvmStatic
    var prefUploadMealProgressValue: Int
        get() = prefs!!.getInt("uploadMealProgressValue", 0)
        set(value) = prefs!!.edit().putInt("uploadMealProgressValue", value).apply()

    @JvmStatic
    var prefStrMealUploadCurrency: String?
        get() = prefs!!.getString("strMealUploadCurrency", "")
        set(value) = prefs!!.edit().putString("strMealUploadCurrency", value).apply()

    @JvmStatic
    var prefStrTakePhotoUri: String?
        get() = prefs!!.getString("strTakePhotoUri", "")
        set(value) = prefs!!.edit().putString("strTakePhotoUri", value).apply()

    @JvmStatic
    var prefStrGroupChatProfileUri: String?
        get() = prefs!!.getString("strGroupChatProfileUri", "")
        set(value) = prefs!!.edit().putString("strGroupChatProfileUri", value).apply()

    @JvmStatic
    var prefStrGroupChatName: String?
        get() = prefs!!.getString("strGroupChatName", "")
        set(value) = prefs!!.edit().putString("strGroupChatName", value).apply()

    @JvmStatic
    var prefBoolShowGroupChatNewFunction: Boolean
        get() = prefs!!.getBoolean("boolShowGroupChatNewFunction", false)
        set(value) = prefs!!.edit().putBoolean("boolShowGroupChatNewFunction", value).apply()

    /**
     * Despite the Bool prefix this holds an Int count, stored under "showShopShareCount", and
     * starts at 0.
     */
    @JvmStatic
    var prefBoolShowShopShareNewFunctionCount: Int
        get() = prefs!!.getInt("showShopShareCount", 0)
        set(value) = prefs!!.edit().putInt("showShopShareCount", value).apply()

    @JvmStatic
    var prefBoolCompleteNewbieSearchMission: Boolean
        get() = prefs!!.getBoolean("boolCompleteNewbieSearchMission", false)
        set(value) = prefs!!.edit().putBoolean("boolCompleteNewbieSearchMission", value).apply()

    @JvmStatic
    var prefBoolCompleteNewbieBookmarkMission: Boolean
        get() = prefs!!.getBoolean("boolCompleteNewbieBookmarkMission", false)
        set(value) = prefs!!.edit().putBoolean("boolCompleteNewbieBookmarkMission", value).apply()

    @JvmStatic
    var prefBoolCompleteNewbieFollowMission: Boolean
        get() = prefs!!.getBoolean("boolCompleteNewbieFollowMission", false)
        set(value) = prefs!!.edit().putBoolean("boolCompleteNewbieFollowMission", value).apply()

    /**
     * Plain stored count; nothing here increments it or keeps it from going negative.
     */
    @JvmStatic
    var prefNotificationNum: Int
        get() = prefs!!.getInt("notificationNum", 0)
        set(value) = prefs!!.edit().putInt("notificationNum", value).apply()

    @JvmStatic
    var prefBoolUnlockAchievement: Boolean
        get() = prefs!!.getBoolean("boolUnlockAchievement", false)
        set(value) = prefs!!.edit().putBoolean("boolUnlockAchievement", value).apply()

    @JvmStatic
    var prefBoolHasUserLevelData: Boolean
        get() = prefs!!.getBoolean("boolHasUserLevelData", false)
        set(value) = prefs!!.edit().putBoolean("boolHasUserLevelData", value).apply()

    @JvmStatic
    var prefBoolPromoteTargetUser: Boolean
        get() = prefs!!.getBoolean("boolPromoteTargetUser", false)
        set(value) = prefs!!.edit().putBoolean("boolPromoteTargetUser", value).apply()

    @JvmStatic
    var prefBoolHasPromoteTargetUserInExplore: Boolean
        get() = prefs!!.getBoolean("boolHasPromoteTargetUserInExplore", false)
        set(value) = prefs!!.edit().putBoolean("boolHasPromoteTargetUserInExplore", value).apply()

    @JvmStatic
    var prefBoolHasPromoteTargetUserInUserInfo: Boolean
        get() = prefs!!.getBoolean("boolHasPromoteTargetUserInUserInfo", false)
        set(value) = prefs!!.edit().putBoolean("boolHasPromoteTargetUserInUserInfo", value).apply()

    @JvmStatic
    var prefBoolHasPromoteTargetUserInMealScroll: Boolean
        get() = prefs!!.getBoolean("boolHasPromoteTargetUserInMealScroll", false)
        set(value) = prefs!!.edit().putBoolean("boolHasPromoteTargetUserInMealScroll", value).apply()

    @JvmStatic
    var prefBoolPromotePost: Boolean
        get() = prefs!!.getBoolean("boolPromotePost", false)
        set(value) = prefs!!.edit().putBoolean("boolPromotePost", value).apply()

    @JvmStatic
    var prefBoolHasPromoteTargetUserInPostFinish: Boolean
        get() = prefs!!.getBoolean("boolHasPromoteTargetUserInPostFinish", false)
        set(value) = prefs!!.edit().putBoolean("boolHasPromoteTargetUserInPostFinish", value).apply()

    /**
     * Defaults to true, so until false is written the flag is on, even after clearPref.
     */
    @JvmStatic
    var prefVoucherWelcomeEnable: Boolean
        get() = prefs!!.getBoolean("voucher_welcome_enable", true)
        set(value) = prefs!!.edit().putBoolean("voucher_welcome_enable", value).apply()

    /**
     * Clears every key in "prefMe", including the caller-keyed entries written through
     * setUserLikePhoto and the functions after it. prefs stays non-null, so accessors keep working
     * and return their defaults afterwards.
     */
    @JvmStatic
    fun clearPref() {
        // clear() runs before the editor's puts when the edit is applied, but this editor has
        // none, so the result is an empty file; apply() empties memory at once and writes to disk
        // later.
        prefs!!.edit().clear().apply()
    }

    /**
     * The key comes from the caller and lives in the same file as the fixed keys. If it names a
     * key that holds a non-String, such as "boolChatting", getString throws ClassCastException.
     */
    @JvmStatic
    fun getUserLikePhoto(key: String?): String? = prefs!!.getString(key, "")
    /**
     * These caller-keyed setters share one namespace with every fixed key, so a key equal to a
     * name used above, such as "strSearch", overwrites that property. A null value removes the
     * key.
     */
    @JvmStatic
    fun setUserLikePhoto(key: String?, value: String?) = prefs!!.edit().putString(key, value).apply()

    /**
     * Same shared file and same rules as getUserLikePhoto: "" when absent, ClassCastException if
     * the key holds another type.
     */
    @JvmStatic
    fun getUserBookmarkPhoto(key: String?): String? = prefs!!.getString(key, "")
    /**
     * Writes into the same file as the like records, so a like and a bookmark stored under the
     * same key overwrite each other.
     */
    @JvmStatic
    fun setUserBookmarkPhoto(key: String?, value: String?) = prefs!!.edit().putString(key, value).apply()

    /**
     * Reads a category entry by caller key; "" when absent, with the same type and collision rules
     * as the other caller-keyed getters.
     */
    @JvmStatic
    fun getUserUsedCategory(key: String?): String? = prefs!!.getString(key, "")
    /**
     * Same overwrite and null-removes-key rules as setUserLikePhoto; keep the key distinct from
     * every fixed key and from the like and bookmark keys.
     */
    @JvmStatic
    fun setUserUsedCategory(key: String?, value: String?) = prefs!!.edit().putString(key, value).apply()

    /**
     * The local follow record: the followed user's id as the key, the follower's id as the value.
     * Same shared-file and key-collision rules as setUserLikePhoto.
     */
    @JvmStatic
    fun setUserFollow(key: String?, value: String?) = prefs!!.edit().putString(key, value).apply()

    /**
     * Drops the follow record that setUserFollow wrote under this key.
     */
    @JvmStatic
    fun deleteUserFollow(key: String?) = prefs!!.edit().remove(key).apply()

    /**
     * The signed-in user's id (the value of the follow records); null when nobody is signed in.
     */
    @JvmStatic
    fun getPrefUserId(): String? = ParseUser.getCurrentUser()?.objectId

}
