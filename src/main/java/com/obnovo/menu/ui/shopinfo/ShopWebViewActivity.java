/*
 * Shows a booking page in a WebView, starting from the booking_url extra. Some links are sent out
 * of the page: intent links carrying scheme=http, store links and phone links go to other apps,
 * and everything else loads in place. strCurrentUrl follows the address the WebView loads and
 * feeds the menu actions that open the link externally or copy it. A progress bar tracks page
 * loads, and geolocation requests are put to the user in a dialog. Back walks the web history
 * before leaving, and a screen at the root of its task goes to the main page or the welcome screen
 * instead of simply closing.
 */
package com.obnovo.menu.ui.shopinfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopWebViewActivity extends MenuBaseActivity {

    public WebView webView;
    public Toolbar mToolbar;
    public ProgressBar mProgressbar;

    /**
     * Address used by the open-externally and copy-link menu items; starts empty until onCreate
     * fills it.
     */
    public String strCurrentUrl = "";

    public Activity activity;

    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_web_view);

        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        activity = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // This extra triggers the PushOpen event, which is passed to MenuUtils with the extra and
        // the user's object id, but only when a Parse user is signed in.
        String strOfficialNotification = getIntent().getStringExtra("official_notification");

        if (strOfficialNotification != null){
            if (ParseUser.getCurrentUser() != null) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "PushOpen", strOfficialNotification, ParseUser.getCurrentUser().getObjectId());
            }
        }
        // init web view

        String url = getIntent().getStringExtra("booking_url");

        // Set here because the loadUrl call below does not pass through shouldOverrideUrlLoading,
        // so without it the menu actions would see no address until the first link is followed.
        strCurrentUrl = url;

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("intent://") && url.contains("scheme=http")) {
                    url = Uri.decode(url);
                    Pattern p = Pattern.compile("intent://(.*?)#");
                    Matcher m = p.matcher(url);
                    if (m.find()) {
                        String httpUrl = m.group(1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + httpUrl));
                        startActivity(intent);
                        return true;
                    }
                    // With no # after the prefix, the decoded link is recorded and the WebView is
                    // left to load it.
                    strCurrentUrl = url;
                    return false;
                }

                else if(url.startsWith("market://")) {
                    // Store links go to whichever app handles them; true is returned even when
                    // none does, so the WebView never tries to load them.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles store links; the link is ignored.
                    }
                    return true;
                }

                else if(url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // Every other link loads inside the WebView and becomes the address the menu
                // actions use.
                strCurrentUrl = url;
                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each page start and hidden when that page finishes.
                mProgressbar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                mProgressbar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(activity)
                        .setMessage(origin + " 要求使用您的位置資訊")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The third argument false means the choice is not retained, so
                                // the same origin is asked again next time.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without a button counts as a refusal, so
                                // the callback is answered on every path.
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
        });

        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        // JavaScript is off by default in a WebView and is turned on here for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);

        // An empty booking_url leaves the WebView blank.
        if (url.length() > 0)
            webView.loadUrl(url);
    }

    @Override
    public void onResume(){
        super.onResume();

        // init Action Bar
        initActionBar();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_shop_web_view, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onBackPressed() {

        // Back first steps through the page history and leaves the screen only when none remains.
        if (webView.canGoBack())
            webView.goBack();
        else if (isTaskRoot()) {
            if (ParseUser.getCurrentUser() != null) {
                navToMainPage();
            }else {
                navToWelcome();
            }
        }else
            super.onBackPressed();
    }

    public final void initActionBar(){
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch(id) {

            case android.R.id.home:
                // The toolbar arrow follows the same path as the Back key.
                onBackPressed();
                return true;

            case R.id.action_safari:

                // Tries the package named below first; if no activity there can take the link, the
                // package is cleared and any app that views the address is used.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strCurrentUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setPackage(null);
                    startActivity(intent);
                }

                return true;

            case R.id.action_copy_link:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the current address on the clipboard as plain text labelled Copied Text and
                // confirms it with a toast.
                ClipData clip = ClipData.newPlainText("Copied Text", strCurrentUrl);
                clipboard.setPrimaryClip(clip);
                MenuUtils.toast(getApplicationContext(), "已複製連結");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void navToMainPage(){
        Intent mainpageIntent = new Intent(this, MainPageActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack so the main page becomes the only
        // screen, and finish ends this one.
        mainpageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainpageIntent);
        this.finish();
    }

    public final void navToWelcome(){
        // Clears stored preferences and shows the not-signed-in message before the welcome screen
        // replaces the whole task.
        AppPreferencesHelper.clearPref();
        MenuUtils.toast(getApplicationContext(),getString(R.string.un_login_msg));
        Intent intent_welcome = new Intent(this, WelcomeActivity.class);
        intent_welcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent_welcome);
        this.finish();
    }
}
