package com.obnovo.menu.ui.chat;

import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.List;

/**
 * Parses a popular-list response into the activity's shopList the same way as the activity's
 * inline callback, but leaves the no-result layout untouched. activity must be set before the
 * request completes.
 */
class ShopQueryCallback implements FunctionCallback<List<ParseObject>> {

    public GroupChatShareShopActivity activity;

    @Override
    public void done(List<ParseObject> shops, ParseException e) {

        if (e == null) {

            activity.shopQuerySkip++;

            if (shops.size() == 0) {

                activity.boolOldQuery = false;

            }

            activity.strInput.length();

            for(int a = 0; a < shops.size(); a++){

                Shop shop = new Shop();

                if(shops.get(a).containsKey("name")) {

                    shop.set_shop_name(shops.get(a).getString("name"));

                }

                if(shops.get(a).containsKey("branch")) {

                    shop.set_shop_branch_name(shops.get(a).getString("branch"));

                }

                if(shops.get(a).containsKey("address")) {

                    shop.set_shop_addr(shops.get(a).getString("address"));

                }

                if(shops.get(a).containsKey("wereHereCount"))
                {
                    shop.setShopPeopleCome(shops.get(a).getInt("wereHereCount"));
                }

                if(shops.get(a).containsKey("photoCount"))
                {
                    shop.setPhotoCount(shops.get(a).getInt("photoCount"));
                }

                // Same area mapping as the activity: areaLevelTwo only as a fallback for the first
                // slot, areaLevelThree always in the second.
                if(shops.get(a).containsKey("areaLevelOne"))
                {
                    shop.setAreaLevelOne(shops.get(a).getString("areaLevelOne"));
                }
                else if(shops.get(a).containsKey("areaLevelTwo"))
                {
                    shop.setAreaLevelOne(shops.get(a).getString("areaLevelTwo"));
                }

                if(shops.get(a).containsKey("areaLevelThree"))
                {
                    shop.setAreaLevelTwo(shops.get(a).getString("areaLevelThree"));
                }

                if(shops.get(a).containsKey("shopPhoto")) {

                    ParseObject preview = shops.get(a).getParseObject("shopPhoto");

                    if(preview.containsKey("image")) {

                        shop.set_logo_url(preview.getParseFile("image").getUrl());

                    }

                }

                shop.set_shop_object_id(shops.get(a).getObjectId());

                // The photo location wins when that preference is on, otherwise the user location
                // is used. Shops with no location get Double.MAX_VALUE.
                if(AppPreferencesHelper.getPrefBoolPhotoLocation() && shops.get(a).containsKey("location")) {

                    if(shops.get(a).getParseGeoPoint("location") != null) {

                        ParseGeoPoint point = new ParseGeoPoint(AppPreferencesHelper.getPrefPhotoLat(), AppPreferencesHelper.getPrefPhotoLong());

                        shop.set_distance(shops.get(a).getParseGeoPoint("location").distanceInKilometersTo(point));

                    }
                    else {

                        shop.set_distance(Double.MAX_VALUE);

                    }

                }
                else if(activity.userGeoPoint != null && shops.get(a).containsKey("location")) {

                    if(shops.get(a).getParseGeoPoint("location") != null) {

                        ParseGeoPoint point = new ParseGeoPoint(activity.userGeoPoint.getLatitude(), activity.userGeoPoint.getLongitude());

                        shop.set_distance(shops.get(a).getParseGeoPoint("location").distanceInKilometersTo(point));

                    }
                    else {

                        shop.set_distance(Double.MAX_VALUE);

                    }

                }
                else {

                    shop.set_distance(Double.MAX_VALUE);

                }

                // Shops already in the list are matched by objectId and skipped, so overlapping
                // responses add no duplicates.
                boolean boolExist = false;

                for(int b = 0; b < activity.shopList.size(); b++) {

                    if(activity.shopList.get(b).get_shop_object_id().equals(shops.get(a).getObjectId())) {

                        boolExist = true;

                        break;

                    }

                }

                if(!boolExist) {

                    activity.shopList.add(shop);

                }

            }

            activity.boolHasQuery = true;
            activity.boolIsQuery = false;

            activity.mAdapter.notifyDataSetChanged();
        } else {
            e.getMessage();

            // On error only the in-flight flag is cleared, and the list stays as it was.
            activity.boolIsQuery = false;
        }
    }
}
