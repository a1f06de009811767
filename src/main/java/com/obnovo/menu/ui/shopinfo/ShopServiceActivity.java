/*
 * Shows the vendors that offer one service type at one shop, and opens a vendor's link when it is
 * tapped. onCreate reads the service type id, service name and shop id from the launching intent.
 * It attaches an adapter that shares shopServiceVendorList, then queries Parse RestaurantService
 * rows for that shop and type. The callback turns each row that has a vendor into a
 * ShopServiceVendor, appends it to the shared list and refreshes the adapter once. Row taps come
 * back through navToWebsite, which logs an analytics event and picks an in-app web view or an
 * external browser by vendor name.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.LinkedList;
import java.util.List;

public class ShopServiceActivity extends MenuBaseActivity {

    // Injected by ShopServiceActivity$$ViewInjector
    public Toolbar mToolbar;

    public RecyclerView recyclerView;

    /**
     * Not injected: initActionBar looks it up inside the toolbar, and it must be set before
     * onCreate writes the service name into it.
     */
    public TextView tvTitle;

    /**
     * Wraps shopServiceVendorList by reference, so appending to that list and calling
     * notifyDataSetChanged is how new rows appear.
     */
    public ShopServiceVendorRecyclerAdapter shopServiceVendorRecyclerAdapter;

    /**
     * Start empty but are replaced by getStringExtra, which returns null for a missing extra, so
     * every later use checks for null first.
     */
    public String strServiceTypeId = "";
    public String strServiceName = "";
    public String strShopId = "";

    public FirebaseAnalytics mFirebaseAnalytics;

    public LinkedList<ShopServiceVendor> shopServiceVendorList = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_service);

        // Must follow setContentView because the injector finds the toolbar and list by id in the
        // inflated layout; initActionBar uses mToolbar, so it must come after this.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        initActionBar();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        strServiceTypeId = getIntent().getStringExtra("str_service_type_id");
        strServiceName = getIntent().getStringExtra("str_service_name");
        strShopId = getIntent().getStringExtra("str_shop_id");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Passing this activity as the context matters: the adapter's click listener casts its
        // context to ShopServiceActivity to call navToWebsite.
        shopServiceVendorRecyclerAdapter = new ShopServiceVendorRecyclerAdapter(ShopServiceActivity.this, shopServiceVendorList);

        recyclerView.setAdapter(shopServiceVendorRecyclerAdapter);

        // An empty or missing name leaves the title view with whatever text the layout gives it.
        if(strServiceName != null && strServiceName.length() > 0) {
            tvTitle.setText(strServiceName);
        }

        // Both ids are needed to build the two pointer filters; without them no query runs and the
        // list stays empty.
        if(strServiceTypeId != null && strServiceTypeId.length() > 0 && strShopId != null && strShopId.length() > 0) {

            ParseQuery shopServiceQuery = ParseQuery.getQuery("RestaurantService");
            // createWithoutData makes a pointer from the id alone, with no fetch, which is enough
            // to match the pointer column.
            shopServiceQuery.whereEqualTo("restaurant", ParseObject.createWithoutData("Restaurant", strShopId));
            shopServiceQuery.whereEqualTo("serviceType", ParseObject.createWithoutData("RestaurantServiceType", strServiceTypeId));
            shopServiceQuery.orderByAscending("order");
            // Fetches the pointed-to vendor in the same response, so its fields can be read in the
            // callback without another request.
            shopServiceQuery.include("serviceVendor");
            // Only the first 100 rows by ascending order are fetched; any beyond that are never
            // shown.
            shopServiceQuery.setLimit(100);
            shopServiceQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {

                    // On error nothing is added, the adapter is not refreshed and no message is
                    // shown.
                    if(e == null) {

                        for(int i = 0; i < objects.size(); i ++) {

                            // Rows with no vendor pointer are skipped, so the list can be shorter
                            // than the result.
                            if(objects.get(i).containsKey("serviceVendor")) {

                                ParseObject serviceParseObject = objects.get(i).getParseObject("serviceVendor");

                                ShopServiceVendor shopServiceVendor = new ShopServiceVendor();

                                // Each field is set only when its key exists; otherwise the
                                // empty-string default stays, which the adapter treats as absent.
                                if(serviceParseObject.containsKey("serviceId")) {
                                    shopServiceVendor.setStrServiceId(serviceParseObject.getString("serviceId"));
                                }

                                if(serviceParseObject.containsKey("title")) {
                                    shopServiceVendor.setStrTitle(serviceParseObject.getString("title"));
                                }

                                if(serviceParseObject.containsKey("description")) {
                                    shopServiceVendor.setStrDescription(serviceParseObject.getString("description"));
                                }

                                // Cover and logo are stored as Parse files, so only their URLs are
                                // kept for Glide to load.
                                if(serviceParseObject.containsKey("cover")) {
                                    shopServiceVendor.setStrCoverUrl(serviceParseObject.getParseFile("cover").getUrl());
                                }

                                if(serviceParseObject.containsKey("logo")) {
                                    shopServiceVendor.setStrLogoUrl(serviceParseObject.getParseFile("logo").getUrl());
                                }

                                if(serviceParseObject.containsKey("actionText")) {
                                    shopServiceVendor.setStrActionText(serviceParseObject.getString("actionText"));
                                }

                                if(serviceParseObject.containsKey("actionTextEn")) {
                                    shopServiceVendor.setStrActionTextEn(serviceParseObject.getString("actionTextEn"));
                                }

                                // Link, vendor name and store id come from the shop's own service
                                // row, not the shared vendor object, so they can differ per shop.
                                if(objects.get(i).containsKey("url")) {
                                    shopServiceVendor.setStrClickLinkUrl(objects.get(i).getString("url"));
                                }

                                if(objects.get(i).containsKey("vendorName")) {
                                    shopServiceVendor.setStrVendorName(objects.get(i).getString("vendorName"));
                                }

                                if(objects.get(i).containsKey("serviceStoreId")) {
                                    shopServiceVendor.setStrServiceStoreId(objects.get(i).getString("serviceStoreId"));
                                }

                                shopServiceVendorList.add(shopServiceVendor);
                            }

                        }

                        // A single refresh after the loop redraws all appended rows together.
                        shopServiceVendorRecyclerAdapter.notifyDataSetChanged();
                    }

                }
            });

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initActionBar() {

        // The action bar title is blanked below, so this toolbar view is the only place the
        // service name appears.
        tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_shop_service_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Replaces the default up arrow enabled just above with the app's back drawable.
        mToolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.home_back));

    }

    public void navToWebsite(String strLink, String strVendor) {

        // The event is logged with the screen label, the vendor name and the shop id before any
        // link check.
        MenuUtils.getFirebaseAnalyticsBundle(this, "ShopService", strVendor, strShopId);

        if(strLink.length() > 0) {
            // The vendor name selects the handling: "jabar" opens ShopWebViewActivity with the
            // link as the "booking_url" extra, "menuShop" opens the browser with a source tag
            // appended, and any other name opens the link as is.
            if(strVendor.equals("jabar")) {
                Intent intent = new Intent(this, ShopWebViewActivity.class);
                intent.putExtra("booking_url", strLink);
                startActivity(intent);
            }
            else {
                if(strVendor.equals("menuShop")) {
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
                    // For example, a link ending in /store opens as /store?sourceURL=menuApp.
                    launchBrowser.setData(Uri.parse(strLink + "?sourceURL=menuApp"));
                    launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchBrowser);
                }
                else {
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
                    launchBrowser.setData(Uri.parse(strLink));
                    launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchBrowser);
                }
            }
        }
    }
}
