/*
 * Lets the user edit a list of up to ten dishes, each with a name, price, per-unit and currency.
 * The user can also pick an average price band, decide whether a service fee applies, and open
 * shop menu links. onCreate reads the starting dishes, menu links, fee choice and price bounds
 * from the launching Intent and fills the LinkedLists behind three RecyclerView adapters.
 * removeDishPosition, choosePrice and showMENU are public entry points that change that shared
 * state and refresh the matching adapter. The toolbar's OK button packs the dishes, fee flags,
 * band bounds and photo position into a result Intent and finishes. Back or the close icon
 * finishes without setting a result.
 */
package com.obnovo.menu.ui.multipost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.post.DishPrice;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MultiPostDishPriceActivity extends MenuBaseActivity{

    public FirebaseAnalytics mFirebaseAnalytics;

    public Activity activity;
    @InjectView(R.id.toolbar) public Toolbar mToolbar;
    public TextView tvSettingOK;
    @InjectView(R.id.dish_recycler_view) public RecyclerView mRecyclerView;
    @InjectView(R.id.add_item_layout) public RelativeLayout addDishLayout;
    @InjectView(R.id.price_recycler_view) public RecyclerView priceRecyclerView;
    public MultiPostPriceBaseAdapter priceAdapter;
    @InjectView(R.id.tv_add_dish) public TextView tvAddDish;
    @InjectView(R.id.menu_urls_layout) public RelativeLayout menuUrlsLayout;
    @InjectView(R.id.menu_recycler_view) public RecyclerView menuRecyclerview;
    @InjectView(R.id.service_fee_checked_layout) public RelativeLayout serviceFeeCheckedLayout;
    @InjectView(R.id.service_fee_checked) public View viewServiceFeeChecked;
    @InjectView(R.id.service_fee_checked_border) public View viewServiceFeeCheckedBorder;
    @InjectView(R.id.no_service_fee_checked_layout) public RelativeLayout noServiceFeeCheckedLayout;
    @InjectView(R.id.no_service_fee_checked) public View viewNoServiceFeeChecked;
    @InjectView(R.id.no_service_fee_checked_border) public View viewNoServiceFeeCheckedBorder;

    public MultiPostDishMenuRecyclerAdapter multiPostDishMenuRecyclerAdapter;

    public MultiPostDishPriceRecyclerAdapter mAdapter;
    public CustomLinearLayoutManager linearLayoutManager;
    /**
     * Backing list of the dish adapter. The adapter is built over this same list, so any change
     * here needs a notifyDataSetChanged call to appear on screen.
     */
    public LinkedList<DishPrice> mDishList = new LinkedList<>();
    /**
     * Bounds of the average price band read from the Intent. They are used only in onCreate to
     * pick the band selected at start.
     */
    public int photoPriceLowerBound = 0;
    public int photoPriceUpperBound = 0;

    /**
     * Price band chips. Position 0 holds the first resource label and positions 1 onward hold the
     * remaining labels in reverse order. So chip p maps to band p-1, and chip 0 maps to band 5.
     */
    public LinkedList<MultiPostPrice> mPriceList = new LinkedList<>();
    public LinkedList<MultiPostMenu> menuList = new LinkedList<>();

    public boolean bool_average_adjust = false;
    public boolean boolShowPriceList = false;
    public LinkedList<String> array_price_suggestion = new LinkedList<>();
    /**
     * Selected band, 0 to 5, each tied to fixed lower and upper bounds that are written on OK. It
     * is -1 until onCreate picks a band.
     */
    public int choosePriceIndex = -1;

    /**
     * Cap on dish rows. The add row is hidden once the list reaches this cap and shown again when
     * the list drops below it.
     */
    public int maxDishCount = 10;
    public ArrayList<String> dishesArray = new ArrayList<>();
    public List<String> defaultPer;
    public List<String> defaultCurrency;

    public int photoPosition = -1;
    
    public boolean boolShopUrls = false;
    /**
     * Service fee state: boolSetServiceFee says a choice has been made, and boolHasServiceFee says
     * which option was chosen. boolFirstSetServiceFee marks that one option is currently
     * highlighted, so tapping that option again clears the choice.
     */
    public boolean boolSetServiceFee = false;
    public boolean boolHasServiceFee = false;
    public boolean boolFirstSetServiceFee = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_post_dish_price);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(MultiPostDishPriceActivity.this);

        activity = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Holds the enter transition until the first pre-draw pass, when the layout has been
        // measured. The listener removes itself so it fires only once.
        postponeEnterTransition();
        final View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        decor.getViewTreeObserver().removeOnPreDrawListener(this);
                        startPostponedEnterTransition();
                        return true;
                    }
                });

        Transition trans = TransitionInflater.from(this).
                inflateTransition(R.transition.activity_transition);
        getWindow().setEnterTransition(trans);

        initActionBar();
        // initRecyclerView must run before the dish rows are added below. It clears mDishList and
        // creates mAdapter, which those later steps notify.
        initRecyclerView();

        photoPosition = getIntent().getIntExtra("photo_position", -1);

        // The five dish extras are parallel lists read with the same index i. Each must therefore
        // be at least as long as the name list.
        ArrayList<String> arrayDishName = getIntent().getStringArrayListExtra("dishname");
        ArrayList<Float> arrayDishPrice = (ArrayList<Float>) getIntent().getSerializableExtra("dishprice");
        ArrayList<String> arrayDishPricePer = getIntent().getStringArrayListExtra("dishper");
        ArrayList<String> arrayDishPriceCurrency = getIntent().getStringArrayListExtra("dishcurrency");
        ArrayList<String> arrayDishObjectID = getIntent().getStringArrayListExtra("dishObjectID");

        defaultPer = Arrays.asList(getResources().getStringArray(R.array.picker_source_per));
        defaultCurrency = Arrays.asList(getResources().getStringArray(R.array.picker_source_currency));

        // The add-dish label uses the title font obtained through FontCache.
        Typeface tf = FontCache.get(getString(R.string.font_title_path), this.getApplicationContext());
        tvAddDish.setTypeface(tf);

        // Menu links appear only when the url and source lists arrive with the same non-zero
        // length. They are paired by index into MultiPostMenu items shown in a horizontal list.
        // Otherwise the menu area is hidden.
        if(getIntent().hasExtra("shop_urls")) {

            ArrayList<String> arrayMenuUrl = getIntent().getStringArrayListExtra("shop_urls");
            ArrayList<String> arrayMenuSource = getIntent().getStringArrayListExtra("shop_source");

            if(arrayMenuUrl != null && arrayMenuUrl.size() > 0 && (arrayMenuUrl.size() == arrayMenuSource.size())) {

                boolShopUrls = true;
                menuUrlsLayout.setVisibility(View.VISIBLE);

                for(int i = 0; i < arrayMenuUrl.size(); i++) {

                    MultiPostMenu menu = new MultiPostMenu();
                    menu.setStrUrl(arrayMenuUrl.get(i));
                    menu.setStrSource(arrayMenuSource.get(i));

                    menuList.add(menu);
                }

                multiPostDishMenuRecyclerAdapter = new MultiPostDishMenuRecyclerAdapter(activity, menuList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                menuRecyclerview.setLayoutManager(layoutManager);
                menuRecyclerview.setAdapter(multiPostDishMenuRecyclerAdapter);
                multiPostDishMenuRecyclerAdapter.notifyDataSetChanged();
            } else {

                boolShopUrls = false;
                menuUrlsLayout.setVisibility(View.GONE);
            }
        } else {

            boolShopUrls = false;
            menuUrlsLayout.setVisibility(View.GONE);
        }


        // With no incoming dishes, one empty row is created using the first per-unit value. Its
        // currency is the saved upload currency when that value is in the currency resource list,
        // otherwise the first currency. indexOf returns -1 for an unknown value, which fails the
        // range check.
        if(arrayDishName.size() == 0) {
            DishPrice dishPrice = new DishPrice();
            dishPrice.setPricePer(defaultPer.get(0));

            String strPriceCurrency = AppPreferencesHelper.getPrefStrMealUploadCurrency();

            int currencyIndex = defaultCurrency.indexOf(strPriceCurrency);
            if(currencyIndex >= 0 && currencyIndex < defaultCurrency.size()) {

                dishPrice.setPriceCurrency(defaultCurrency.get(currencyIndex));
            } else {

                dishPrice.setPriceCurrency(defaultCurrency.get(0));
            }

            mDishList.add(dishPrice);
            mAdapter.notifyDataSetChanged();
        } else {

            // Incoming dishes are rebuilt in order. If maxDishCount or more arrive, all of them
            // are kept and only the add row is hidden.
            for(int i = 0; i < arrayDishName.size(); i++) {
                DishPrice dishPrice = new DishPrice();
                dishPrice.setDishName(arrayDishName.get(i));
                dishPrice.setDishPrice(arrayDishPrice.get(i));
                dishPrice.setPriceCurrency(arrayDishPriceCurrency.get(i));
                dishPrice.setPricePer(arrayDishPricePer.get(i));
                dishPrice.setObjectID(arrayDishObjectID.get(i));

                mDishList.add(dishPrice);
                mAdapter.notifyDataSetChanged();

                if(mDishList.size() >= maxDishCount) {

                    addDishLayout.setVisibility(View.GONE);
                }
            }
        }

        // A new row defaults to the first per-unit value and copies the currency of the current
        // last row, so it reads mDishList's last element.
        addDishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DishPrice dishPrice = new DishPrice();

                dishPrice.setPricePer(defaultPer.get(0));

                String strCurrency = mDishList.get(mDishList.size() - 1).getPriceCurrency();
                dishPrice.setPriceCurrency(strCurrency);


                mDishList.add(dishPrice);
                mAdapter.notifyDataSetChanged();

                if(mDishList.size() >= maxDishCount) {

                    addDishLayout.setVisibility(View.GONE);
                }
            }
        });

        // When the caller passes an earlier fee choice, the matching option is highlighted and
        // marked as selected. Otherwise neither option is highlighted and both flags stay false.
        boolSetServiceFee = getIntent().getBooleanExtra("set_service_fee", false);

        if(boolSetServiceFee) {

            boolFirstSetServiceFee = true;
            boolean boolServiceFee = getIntent().getBooleanExtra("service_fee", false);
            if(boolServiceFee) {

                boolHasServiceFee = true;

                viewServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_blue);
                viewServiceFeeChecked.setVisibility(View.VISIBLE);
            } else {

                viewNoServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_blue);
                viewNoServiceFeeChecked.setVisibility(View.VISIBLE);
            }
        }
        
        // Tapping the fee option while it is already selected clears both options and returns to
        // no choice. Otherwise it selects fee and unhighlights no-fee. For example, starting with
        // fee selected (has and first both true), one tap leaves all three flags false.
        serviceFeeCheckedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolSetServiceFee = true;

                if(boolHasServiceFee && boolFirstSetServiceFee) {

                    boolSetServiceFee = false;
                    boolHasServiceFee = false;
                    boolFirstSetServiceFee = false;
                    
                    viewServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_grey_white);
                    viewServiceFeeChecked.setVisibility(View.GONE);
    
                    viewNoServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_grey_white);
                    viewNoServiceFeeChecked.setVisibility(View.GONE);
                } else {

                    boolHasServiceFee = true;
                    boolFirstSetServiceFee = true;

                    viewServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_blue);
                    viewServiceFeeChecked.setVisibility(View.VISIBLE);

                    viewNoServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_grey_white);
                    viewNoServiceFeeChecked.setVisibility(View.GONE);
                }
            }
        });

        // Mirrors the fee option. Tapping no-fee while it is selected (has false, first true)
        // clears the choice. Otherwise no-fee is selected, leaving boolSetServiceFee true and
        // boolHasServiceFee false.
        noServiceFeeCheckedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolSetServiceFee = true;

                if(!boolHasServiceFee && boolFirstSetServiceFee) {

                    boolSetServiceFee = false;
                    boolHasServiceFee = false;
                    boolFirstSetServiceFee = false;

                    viewServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_grey_white);
                    viewServiceFeeChecked.setVisibility(View.GONE);

                    viewNoServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_grey_white);
                    viewNoServiceFeeChecked.setVisibility(View.GONE);
                } else {

                    boolHasServiceFee = false;
                    boolFirstSetServiceFee = true;

                    viewServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_grey_white);
                    viewServiceFeeChecked.setVisibility(View.GONE);

                    viewNoServiceFeeCheckedBorder.setBackgroundResource(R.drawable.final_material_blue);
                    viewNoServiceFeeChecked.setVisibility(View.VISIBLE);
                }
            }
        });

        // Builds the band chips in the order described at mPriceList. The resource array needs at
        // least six entries for the get calls that follow.
        List<String> priceArray = Arrays.asList(getResources().getStringArray(R.array.picker_source_price));

        MultiPostPrice price0 = new MultiPostPrice();
        price0.setStrPrice(priceArray.get(0));
        price0.setBoolChoose(false);
        mPriceList.add(price0);

        for(int i= priceArray.size() - 1; i >= 1; i--) {

            array_price_suggestion.add(priceArray.get(i));
            MultiPostPrice price = new MultiPostPrice();
            price.setStrPrice(priceArray.get(i));
            price.setBoolChoose(false);
            mPriceList.add(price);
        }
        
        // Picks the starting band whose range fully contains the given bounds. With the defaults 0
        // and 2000, no range up to 1000 fits, and the 1000 to 3000 range needs a lower bound of at
        // least 1000. So band 5 is chosen and chip 0 is highlighted. With 150 and 250, band 1 and
        // chip 2 are chosen.
        photoPriceLowerBound = getIntent().getIntExtra("average_lower_bound", 0);
        photoPriceUpperBound = getIntent().getIntExtra("average_upper_bound", 2000);

        if(photoPriceLowerBound >= 0 && photoPriceUpperBound <= 100) {

            choosePriceIndex = 0;
            mPriceList.get(1).setBoolChoose(true);
        } else if(photoPriceLowerBound >= 101 && photoPriceUpperBound <= 300) {

            choosePriceIndex = 1;
            mPriceList.get(2).setBoolChoose(true);
        } else if(photoPriceLowerBound >= 301 && photoPriceUpperBound <= 500) {

            choosePriceIndex = 2;
            mPriceList.get(3).setBoolChoose(true);
        } else if(photoPriceLowerBound >= 501 && photoPriceUpperBound <= 1000) {

            choosePriceIndex = 3;
            mPriceList.get(4).setBoolChoose(true);
        } else if(photoPriceLowerBound >= 1000 && photoPriceUpperBound <= 3000){

            choosePriceIndex = 4;
            mPriceList.get(5).setBoolChoose(true);
        } else {

            choosePriceIndex = 5;
            mPriceList.get(0).setBoolChoose(true);
        }

        // The chip adapter receives this activity and the chip list it displays.
        priceAdapter = new MultiPostPriceBaseAdapter(MultiPostDishPriceActivity.this, mPriceList);
        priceRecyclerView.setAdapter(priceAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        priceRecyclerView.setLayoutManager(layoutManager);
        priceAdapter.notifyDataSetChanged();

        // Dish names passed in the Intent are printed and, when present, handed to the dish
        // adapter. A missing extra leaves dishesArray null, and the adapter is not updated.
        dishesArray = getIntent().getStringArrayListExtra("dish_array");

        if(dishesArray != null) {
            for(int i = 0; i < dishesArray.size(); i++) {
                System.out.println("shop dish = " + dishesArray.get(i));
            }
        }

        if(dishesArray != null && mAdapter != null) {

            mAdapter.setDishNameList(dishesArray);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item is the close icon set in initActionBar, and it is handled the same as a
        // back press.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the activity starts finishing, the soft keyboard is hidden using the dish list's
        // window token.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the toolbar as the action bar, with an empty title and a close icon as the up button.
     * The OK view inside the toolbar commits the edits as a result.
     */
    public final void initActionBar() {
        tvSettingOK = (TextView) mToolbar.findViewById(R.id.btn_OK);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.close_gray));

        tvSettingOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);

                // Copies each dish's fields into five parallel lists in list order, under the same
                // keys that onCreate reads.
                ArrayList<String> name = new ArrayList<>();
                ArrayList<Float> price = new ArrayList<>();
                ArrayList<String> per = new ArrayList<>();
                ArrayList<String> currency = new ArrayList<>();
                ArrayList<String> objectID = new ArrayList<>();

                for(int i = 0; i < mDishList.size(); i++) {

                    name.add(mDishList.get(i).getDishName());
                    price.add(mDishList.get(i).getDishPrice());
                    per.add(mDishList.get(i).getPricePer());
                    currency.add(mDishList.get(i).getPriceCurrency());
                    objectID.add(mDishList.get(i).getObjectID());
                }

                final Intent intent = new Intent();

                intent.putStringArrayListExtra("dishname", name);
                intent.putStringArrayListExtra("dishper", per);
                intent.putStringArrayListExtra("dishcurrency", currency);
                intent.putExtra("dishprice", price);
                intent.putStringArrayListExtra("dishObjectID", objectID);
                
                // average_adjust is written here after an explicit band tap, and it is written
                // again by each band branch below for indexes 0 to 5.
                if(bool_average_adjust) {

                    intent.putExtra("average_adjust", true);
                }

                // Both fee flags are always written, so the caller can tell "no choice" apart from
                // "no fee" through set_service_fee.
                if(boolSetServiceFee) {

                    intent.putExtra("set_service_fee", true);
                } else {

                    intent.putExtra("set_service_fee", false);
                }

                if(boolHasServiceFee) {

                    intent.putExtra("service_fee", true);
                } else {

                    intent.putExtra("service_fee", false);
                }

                // Turns the band into fixed bounds. Band 4 writes 1000 to 2000, and band 5 writes
                // the full range of 0 to 2000.
                if(choosePriceIndex == 0) {

                    intent.putExtra("average_adjust", true);
                    intent.putExtra("average_lower_bound", 0);
                    intent.putExtra("average_upper_bound", 100);
                } else if(choosePriceIndex == 1) {
                    intent.putExtra("average_adjust", true);
                    intent.putExtra("average_lower_bound", 101);
                    intent.putExtra("average_upper_bound", 300);
                } else if(choosePriceIndex == 2) {
                    intent.putExtra("average_adjust", true);
                    intent.putExtra("average_lower_bound", 301);
                    intent.putExtra("average_upper_bound", 500);
                } else if(choosePriceIndex == 3) {
                    intent.putExtra("average_adjust", true);
                    intent.putExtra("average_lower_bound", 501);
                    intent.putExtra("average_upper_bound", 1000);
                } else if(choosePriceIndex == 4) {
                    intent.putExtra("average_adjust", true);
                    intent.putExtra("average_lower_bound", 1000);
                    intent.putExtra("average_upper_bound", 2000);
                } else if(choosePriceIndex == 5) {
                    intent.putExtra("average_adjust", true);
                    intent.putExtra("average_lower_bound", 0);
                    intent.putExtra("average_upper_bound", 2000);
                }

                System.out.println("price index = " + choosePriceIndex);
                // The photo position received at launch is sent back unchanged, or -1 if none was
                // given.
                intent.putExtra("photo_position", photoPosition);

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Clears the dish list, then attaches a vertical custom layout manager and a new adapter over
     * that list.
     */
    public final void initRecyclerView(){
        mDishList.clear();

        linearLayoutManager = new CustomLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new MultiPostDishPriceRecyclerAdapter(activity, mDishList);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Removes the row at position, which must be a valid index, and refreshes the whole list. It
     * re-shows the add row once the list is below the cap and hides the keyboard.
     */
    public void removeDishPosition(int position) {
        mDishList.remove(position);
        mAdapter.notifyDataSetChanged();

        if(mDishList.size() < maxDishCount) {

            addDishLayout.setVisibility(View.VISIBLE);
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
    }

    /**
     * Maps a chip position to a band: chip p gives band p-1, and chip 0 gives band 5. For example,
     * chip 3 gives band 2, which writes bounds 301 to 500 on OK. Only the tapped chip stays
     * marked, and the explicit-adjust flag is set.
     */
    public void choosePrice(int position) {

        choosePriceIndex = position - 1;

        if(choosePriceIndex < 0) {

            choosePriceIndex = 5;
        }

        bool_average_adjust = true;

        for(int i = 0; i < mPriceList.size(); i++) {

            if(i == position) {

                mPriceList.get(i).setBoolChoose(true);
            } else {

                mPriceList.get(i).setBoolChoose(false);
            }
        }

        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Logs an analytics event with the current Parse user's object id. It then rebuilds parallel
     * url and source lists from menuList and opens the shop menu dialog at the given position.
     */
    public void showMENU(int position) {

        MenuUtils.getFirebaseAnalyticsBundle(activity, "Multi Post Dish Price", "Click MENU", ParseUser.getCurrentUser().getObjectId());

        ArrayList<String> arrayMenuUrl = new ArrayList<>();
        ArrayList<String> arrayMenuSource = new ArrayList<>();

        for(int i = 0; i < menuList.size(); i++) {

            arrayMenuUrl.add(menuList.get(i).getStrUrl());
            arrayMenuSource.add(menuList.get(i).getStrSource());
        }

        DialogFragment fragment = PopUpShopMenuDialogFragment.newInstance(arrayMenuUrl, arrayMenuSource, position);

        fragment.show(getSupportFragmentManager(), "pop up shop menu");
    }
}
