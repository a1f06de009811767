/*
 * Entry screen that positions the launch icon for the screen height, applies a saved language and
 * logs an app-activation event, then decides where to send the user. With no signed-in Parse user
 * it goes straight to the delayed login path, and an unverified email goes to the navigator's
 * welcome route. Otherwise a Firebase dynamic link, if present, is routed by its type to a shop,
 * meal photo, user page or voucher screen. Every missing link, unmatched type or failed lookup
 * falls back to checkRootPageAndRunLogin. When this activity is the task root, that method waits
 * one second on a background thread, records the code version on the Parse installation and lets
 * the onboarding navigator choose a screen from the user's stored state.
 */
package com.obnovo.menu.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.data.remote.parse.MenuParseHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.launch.navigator.MenuOnBoardingNavigator;
import com.obnovo.menu.ui.main.deeplink.DeepLinkHandler;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.voucher.VoucherActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Locale;

public class LaunchActivity extends MenuBaseActivity {

    @InjectView(R.id.icon_layout)
    public RelativeLayout iconLayout;

    /**
     * Application context, set in onCreate and used for the launched Intents and the online check
     * on the login thread.
     */
    public Context context;

    /**
     * Milliseconds the login thread sleeps, because Thread.sleep takes milliseconds, so the launch
     * screen stays up about one second.
     */
    public final int SLEEP_COUNT = 1000;

    /**
     * Created in onCreate before any routing starts; every route that is not a deep link,
     * including those on the background thread, goes through it.
     */
    public MenuOnBoardingNavigator onBoardingNavigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.inject(this);
        context = getApplicationContext();

        // Scales a 208 dp top margin by screen height against a 640 dp reference height: density 2
        // with 1600 px height gives dpHeight 800 and ratio 1.25, so (0.5 + 416) * 1.25 = 520.625,
        // which truncates to 520 px.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float density = metrics.density;
        float dpHeight = metrics.heightPixels/density;
        float dpRatio = dpHeight / 640;

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) iconLayout.getLayoutParams();
        param.topMargin = (int) ((0.5F + (208 * density)) * dpRatio);
        iconLayout.setLayoutParams(param);


        onBoardingNavigator = MenuOnBoardingNavigator.newInstance();

        AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);

        MenuUtils.setStatusBarColor(this);

        FirebaseAnalytics.getInstance(this);

        setUpAppLanguage();

        // Without a signed-in user, dynamic links are ignored and only the default login path
        // runs.
        if (ParseUser.getCurrentUser() == null) {
            checkRootPageAndRunLogin();
            return;
        }

        // An unverified email stops here, so deep links are handled only for verified users.
        if (!MenuParseHelper.isEmailVerified()) {
            onBoardingNavigator.navToWelcomeFromActivity(this);
            return;
        } else {
            setupDeepLinkHandlerAndLogin();
        }
    }

    /**
     * Asks Firebase for a dynamic link carried by the launching intent; both listeners are tied to
     * this activity. A null result or a failure both fall back to the default login path.
     */
    public final void setupDeepLinkHandlerAndLogin() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        handleDeepLink(deepLink);
                    } else {
                        checkRootPageAndRunLogin();
                    }
                }).addOnFailureListener(this, e -> {
            checkRootPageAndRunLogin();
        });
    }

    /**
     * A link object whose URI is null is treated the same as no link.
     */
    public final void handleDeepLink(Uri deepLink) {
        if (deepLink == null) {
            checkRootPageAndRunLogin();
            return;
        }

        DeepLinkHandler deepLinkHandler = getDeepLinkHandlerWithImplement();
        deepLinkHandler.executeByUri(deepLink);
    }

    /**
     * Maps link types to screens; each action receives the URI and an id extracted by
     * DeepLinkHandler, and only the coupon route uses the whole URI instead of the id.
     */
    private DeepLinkHandler getDeepLinkHandlerWithImplement() {
        // fallback action when no type matches
        DeepLinkHandler deepLinkHandler = DeepLinkHandler.newInstance((uri, id) -> {
            checkRootPageAndRunLogin();
        });

        // specify type actions
        deepLinkHandler.implementType("restaurants", (uri, id) -> {
            executeRestaurantDeepLinkAction(id);
        });

        deepLinkHandler.implementType("photos", (uri, id) -> {
            executePhotoDeepLinkAction(id);
        });

        deepLinkHandler.implementType("users", (uri, id) -> {
            executeUserDeepLinkAction(id);
        });

        deepLinkHandler.implementType("coupon", (uri, id) -> {
            executeVoucherDeepLinkAction(uri);
        });

        return deepLinkHandler;
    }

    /**
     * Fetches the Restaurant by id in the background so that only an existing object opens the
     * shop screen; an error or a null object takes the default path.
     */
    public final void executeRestaurantDeepLinkAction(String objectId) {
        ParseQuery<ParseObject> restaurantQuery = ParseQuery.getQuery("Restaurant");
        restaurantQuery.getInBackground(objectId, ((object, e) -> {
            if (e == null && object != null) {
                String target = object.getObjectId();
                navToShopById(target);
            } else {
                checkRootPageAndRunLogin();
            }
        }));
    }

    /**
     * Finishing removes the launch screen so Back does not return to it.
     */
    public final void navToShopById(String target) {
        Intent shopInfoIntent = new Intent(context, ShopInfoActivity.class);
        shopInfoIntent.putExtra("shop_id", target);
        startActivity(shopInfoIntent);
        finish();
    }

    /**
     * Fetches the Photo in the background and hands the result or error to navToMeal on the
     * callback.
     */
    public final void executePhotoDeepLinkAction(String objectId) {
        ParseQuery<ParseObject> photoQuery = ParseQuery.getQuery("Photo");
        photoQuery.getInBackground(objectId, ((object, e) -> {
            navToMeal(object, e);
        }));
    }

    /**
     * Opens the meal viewer in one of two shapes. A photo carrying mealID asks the viewer to query
     * that meal and scroll to this photo's id; otherwise the single photo id is passed as a
     * one-item list. Both shapes start at index 0 and are tagged as coming from a link.
     */
    public final void navToMeal(ParseObject object, ParseException e) {
        if (e == null && object != null) {
            String photoObjectId = object.getObjectId();
            ArrayList<String> photoIds = new ArrayList<>();
            photoIds.add(photoObjectId);

            Intent meal = new Intent(context, MealScrollViewActivity.class);
            if (object.containsKey("mealID")) {
                meal.putExtra("queryMeal", true);
                meal.putExtra("photo_object_id", object.getString("mealID"));
                ArrayList<String> mealPhotoId = new ArrayList<>();
                mealPhotoId.add(object.getString("mealID"));
                meal.putStringArrayListExtra("photo_id", mealPhotoId);
                meal.putExtra("boolScrollToCertainIndex", true);

                meal.putExtra("index_object_id", object.getObjectId());
            } else {
                meal.putExtra("photo_object_id", photoObjectId);
                meal.putStringArrayListExtra("photo_id", photoIds);
            }
            meal.putExtra("currentNumber", 0);
            meal.putExtra("notification", true);
            meal.putExtra("ga_from", "From Link");
            startActivity(meal);
            finish();
        } else {
            checkRootPageAndRunLogin();
        }
    }

    /**
     * Looks up the user by id and opens their account page, falling back to the default path on
     * error or a missing user.
     */
    public final void executeUserDeepLinkAction(String objectId) {
        ParseUser.getQuery().getInBackground(objectId, ((object, e) -> {
            if (e == null && object != null) {
                String target = object.getObjectId();
                navToUserPageById(target);
                return;
            } else {
                checkRootPageAndRunLogin();
            }
        }));
    }

    public final void navToUserPageById(String target) {
        Intent accountIntent = new Intent(context, FriendAccountActivity.class);
        accountIntent.putExtra("user_object_id", target);
        startActivity(accountIntent);
        finish();
    }

    /**
     * Passes the full link URI on to the voucher screen and then closes this one.
     */
    public final void executeVoucherDeepLinkAction(Uri deepLinkUri) {
        VoucherActivity.startAsIntent(this, deepLinkUri);
        finish();
    }

    /**
     * An empty saved language leaves the system locale alone. Otherwise the stored code becomes
     * the JVM default locale and is applied to the base context's resources configuration.
     */
    public final void setUpAppLanguage() {
        if (!AppPreferencesHelper.getPrefLanguage().isEmpty()) {
            String langNow = AppPreferencesHelper.getPrefLanguage();
            // set MENU app language
            Locale locale = new Locale(langNow);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /*
     * If this activity is not the root of its task, just finish it.
     * Otherwise start the launch thread.
     */
    public final void checkRootPageAndRunLogin() {
        if (isTaskRoot()) {
            runDefaultLoginThread();
        } else {
            finish();
        }
    }

    public final void runDefaultLoginThread() {
        // Runs the wait and the network check off the main thread. If the sleep is interrupted,
        // only the stack trace is printed and no navigation happens.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(SLEEP_COUNT);

                    // check network online or not
                    if (MenuUtils.isOnline(context)) {
                        // check menu app code version and set this version code at database
                        updateMenuCodeVersionOnParse();

                        checkUserAndRunOnBoardingNavigator();
                    } else {
                        // When offline, it routes to the welcome screen and skips the version
                        // update.
                        onBoardingNavigator.navToWelcomeFromActivity(LaunchActivity.this);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    /**
     * Writes the string "713" to the installation's codeVersion field when the field is absent or
     * holds a different value, saving in the background; when it already matches, nothing is
     * saved.
     */
    public final void updateMenuCodeVersionOnParse() {
        if (ParseInstallation.getCurrentInstallation().getString("codeVersion") == null) {
            ParseInstallation.getCurrentInstallation().put("codeVersion", String.valueOf(713));
            ParseInstallation.getCurrentInstallation().saveInBackground();
        } else if (!ParseInstallation.getCurrentInstallation().getString("codeVersion")
                .equals(String.valueOf(713))) {
            ParseInstallation.getCurrentInstallation().put("codeVersion", String.valueOf(713));
            ParseInstallation.getCurrentInstallation().saveInBackground();
        }
    }

    /**
     * For a verified user, it reads the integer onboardingState from the current Parse user and
     * lets the navigator choose the screen for that state.
     */
    public final void checkUserAndRunOnBoardingNavigator() {
        if (!MenuParseHelper.isEmailVerified()) {
            // Unverified, go to welcome.
            onBoardingNavigator.navToWelcomeFromActivity(LaunchActivity.this);
        } else {
            int onboardingState = ParseUser.getCurrentUser().getInt("onboardingState");

            onBoardingNavigator.switchToOnBoardingByState(LaunchActivity.this, onboardingState);
        }
    }
}
