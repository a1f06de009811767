/*
 * Lets the user edit a list of up to ten priced dishes, a service-fee flag and an average price
 * range, then returns them to the caller as an Intent result. onCreate rebuilds the rows from
 * parallel list extras into mDishList, which the dish adapter shares. It also maps the incoming
 * lower and upper bounds to a suggestion index. Rows are added by the add-dish click and removed
 * through removeDishPosition, and both resize the ListView to fit every row. Names of the
 * restaurant's existing dishes are fetched from Parse in the background and handed to the adapter.
 * The toolbar send button writes the same extra keys back and finishes.
 */
package com.obnovo.menu.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DishPriceActivity extends MenuBaseActivity {

    //butterknife
    public Toolbar mToolbar;
    public ListView mRecyclerView;
    public RelativeLayout addDishLayout;
    public Switch serviceFeeSwitch;
    public RelativeLayout priceChooseTitleLayout;
    public ListView priceRecyclerView;
    public ImageView ivPriceArrow;
    public TextView tvPriceChoose;
    public TextView tvAddDish;

    public CustomLinearLayoutManager linearLayoutManager;
    public Activity activity;
    public TextView tvSettingOK;
    public DishPriceBaseAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter, so every add or remove must be followed by
     * notifyDataSetChanged and a height update.
     */
    public LinkedList<DishPrice> mDishList = new LinkedList<DishPrice>();
    public int photoPriceLowerBound = 0;
    public int photoPriceUpperBound = 0;
    public boolean bool_average_adjust = false;
    public List<String> defaultPer;
    public List<String> defaultCurrency;

    public boolean boolShowPriceList = false;
    public PriceBaseAdapter priceAdapter;
    public LinkedList<String> array_price_suggestion = new LinkedList<String>();
    /**
     * Index into array_price_suggestion, or -1 when the incoming bounds matched no range. The send
     * button turns it back into bound extras.
     */
    public int choosePriceIndex = -1;

    /**
     * Row cap: the add-dish layout is hidden once mDishList reaches this size and shown again when
     * it drops below it.
     */
    public int maxDishCount = 10;
    public ParseObject restaurantObject;
    public ArrayList<String> dishesArray = new ArrayList<String>();

    /**
     * Row height in dp, multiplied by density and row count to size mRecyclerView so that every
     * row shows at full height.
     */
    public int dishUnitHeight = 118;
    /**
     * Read from the photo_position extra and returned unchanged in the result.
     */
    public int photoPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_price);
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);
        // activity must be set before initRecyclerView runs, because the adapter is built with it.
        activity = this;
        initActionBar();
        initRecyclerView();

        photoPosition = getIntent().getIntExtra("photo_position", -1);

        ArrayList<String> dishName = getIntent().getStringArrayListExtra("dishname");
        // The five lists are parallel: entry i of each describes one dish, so each list must be at
        // least as long as dishName.
        ArrayList<Float> dishPrice = (ArrayList<Float>) getIntent().getSerializableExtra("dishprice");
        ArrayList<String> dishPer = getIntent().getStringArrayListExtra("dishper");
        ArrayList<String> dishCurrency = getIntent().getStringArrayListExtra("dishcurrency");
        ArrayList<String> dishObjectID = getIntent().getStringArrayListExtra("dishObjectID");

        defaultPer = Arrays.asList(getResources().getStringArray(R.array.per));
        defaultCurrency = Arrays.asList(getResources().getStringArray(R.array.currency));

        tvAddDish.setTypeface(FontCache.get(getString(R.string.font_name_bold), getApplicationContext()));
        tvPriceChoose.setTypeface(FontCache.get(getString(R.string.font_name_bold), getApplicationContext()));

        // With no incoming dishes, a single blank row is shown, using the first per-unit and
        // currency entries from resources.
        if (dishName.size() == 0) {
            //default one price dish field
            DishPrice dishPrice1 = new DishPrice();
            dishPrice1.setPricePer(defaultPer.get(0));
            dishPrice1.setPriceCurrency(defaultCurrency.get(0));
            mDishList.add(dishPrice1);
            mAdapter.notifyDataSetChanged();
            InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);

            //hide keyboard force
            imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            for (int i = 0; i < dishName.size(); i++) {
                DishPrice dishPrice1 = new DishPrice();
                dishPrice1.setDishName(dishName.get(i));
                dishPrice1.setDishPrice(dishPrice.get(i));
                dishPrice1.setPriceCurrency(dishCurrency.get(i));
                dishPrice1.setPricePer(dishPer.get(i));
                dishPrice1.setObjectID(dishObjectID.get(i));
                mDishList.add(dishPrice1);
                mAdapter.notifyDataSetChanged();
                // The check runs after each row is added, so an incoming list of ten or more rows
                // also hides the add button.
                if (mDishList.size()>= maxDishCount){
                    addDishLayout.setVisibility(View.GONE);
                }
            }
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Converts dp to px with rounding: 3 rows at density 2.0 give 118*3*2+0.5 = 708.5, which
        // intValue truncates to 708.
        Float height = dishUnitHeight * mDishList.size() * getResources().getDisplayMetrics().density + 0.5f;
        layoutParams.height = height.intValue();
        mRecyclerView.setLayoutParams(layoutParams);

        addDishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                // The height is sized for size()+1 before the row is added, so the view already
                // fits the new row when the adapter refreshes.
                Float height = dishUnitHeight * (mDishList.size() + 1) * getResources().getDisplayMetrics().density + 0.5f;
                layoutParams.height = height.intValue();
                mRecyclerView.setLayoutParams(layoutParams);

                DishPrice dishPrice1 = new DishPrice();
                dishPrice1.setPricePer(defaultPer.get(0));
                // A new row takes the currency of the current last row and the first per-unit
                // entry.
                dishPrice1.setPriceCurrency(mDishList.get(mDishList.size() -1).getPriceCurrency());
                mDishList.add(dishPrice1);
                mAdapter.notifyDataSetChanged();
                if (mDishList.size()>= maxDishCount){
                    addDishLayout.setVisibility(View.GONE);
                }
            }
        });

        //service fee
        if (getIntent().getBooleanExtra("service_fee", false)) {
            serviceFeeSwitch.setChecked(true);
        } else {
            serviceFeeSwitch.setChecked(false);
        }

        //price suggestion
        List<String> mediumPriceList = Arrays.asList(getResources().getStringArray(R.array.price_suggest));
        // Reversed copy: index 0 of array_price_suggestion is the last entry of the price_suggest
        // resource, and choosePriceIndex and choosePrice use this reversed order.
        for (int i = mediumPriceList.size() - 1; i >= 0; i--) {
            array_price_suggestion.add(mediumPriceList.get(i));
        }

        //init lower bound, upper bound and chosen price range
        photoPriceLowerBound = getIntent().getIntExtra("average_lower_bound", 0);
        // The defaults 0 and 2000 match none of the ranges below, because 2000 exceeds every upper
        // limit but the last and 0 is below that range's lower limit, so choosePriceIndex stays
        // -1.
        photoPriceUpperBound = getIntent().getIntExtra("average_upper_bound", 2000);

        // The first match wins, and both bounds must fit inside one range. Lower 150 and upper 250
        // pick index 1, while lower 50 and upper 200 span two ranges and pick none. A lower bound
        // of exactly 1000 reaches the last branch only if the upper bound exceeds 1000.
        if (photoPriceLowerBound >= 0 && photoPriceUpperBound <= 100) {
            choosePriceIndex = 0;
            tvPriceChoose.setText(array_price_suggestion.get(0));
        } else if (photoPriceLowerBound >= 101 && photoPriceUpperBound <= 300) {
            choosePriceIndex = 1;
            tvPriceChoose.setText(array_price_suggestion.get(1));
        } else if (photoPriceLowerBound >= 301 && photoPriceUpperBound <= 500) {
            choosePriceIndex = 2;
            tvPriceChoose.setText(array_price_suggestion.get(2));
        } else if (photoPriceLowerBound >= 501 && photoPriceUpperBound <= 1000) {
            choosePriceIndex = 3;
            tvPriceChoose.setText(array_price_suggestion.get(3));
        } else if (photoPriceLowerBound >= 1000 && photoPriceUpperBound <= 3000) {
            choosePriceIndex = 4;
            tvPriceChoose.setText(array_price_suggestion.get(4));
        }

        //init price suggestion list
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) priceRecyclerView.getLayoutParams();
        // Each suggestion row is 54 dp, converted to px with the same rounding as the dish rows.
        Float height3 = 54 * array_price_suggestion.size() * getResources().getDisplayMetrics().density + 0.5f;
        layoutParams3.height = height3.intValue();
        priceRecyclerView.setLayoutParams(layoutParams3);

        priceAdapter = new PriceBaseAdapter(this, array_price_suggestion);
        priceRecyclerView.setAdapter(priceAdapter);

        priceChooseTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same chevron is used both ways: rotation 0 while collapsed and 180 while
                // expanded.
                if (boolShowPriceList) {
                    ivPriceArrow.setImageResource(R.drawable.ic_chevron_up_grey_24dp);
                    ivPriceArrow.setRotation(0);
                    boolShowPriceList = false;
                    priceRecyclerView.setVisibility(View.GONE);
                } else {
                    ivPriceArrow.setImageResource(R.drawable.ic_chevron_up_grey_24dp);
                    ivPriceArrow.setRotation(180);
                    boolShowPriceList = true;
                    priceRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        final String dishesRestaurantObjectId = getIntent().getStringExtra("shop_id");
        // The lookup runs only for a non-empty shop id. Otherwise the adapter never receives a
        // dish name list.
        if (dishesRestaurantObjectId != null && dishesRestaurantObjectId.length() > 0) {
            ParseQuery<ParseObject> getRestaurant = ParseQuery.getQuery("Restaurant");
            // Only the name field is fetched, since the object serves just as the pointer for the
            // Dishes query.
            getRestaurant.selectKeys(Collections.singletonList("name"));
            getRestaurant.getInBackground(dishesRestaurantObjectId, new GetCallback<ParseObject>() {

                @Override
                public void done(ParseObject object, ParseException e) {
                    // The Dishes query starts only after the restaurant loads. A Parse error at
                    // either step is dropped without any feedback to the user.
                    if (e == null) {
                        restaurantObject = object;
                        ParseQuery<ParseObject> getRestaurantDishes = ParseQuery.getQuery("Dishes");
                        getRestaurantDishes.whereEqualTo("restaurantPtr", restaurantObject);
                        // This query returns at most 1000 dishes.
                        getRestaurantDishes.setLimit(1000);

                        getRestaurantDishes.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> list, ParseException e) {
                                if (e == null) {
                                    for (int j = 0; j < list.size(); j++) {
                                        if (list.get(j).containsKey("name")) {
                                            String dishName = list.get(j).getString("name");
                                            // Skips repeated names, so dishesArray keeps the names
                                            // in first-seen order with no duplicates.
                                            if (!dishesArray.contains(dishName)) {
                                                dishesArray.add(dishName);
                                            }
                                        }
                                    }

                                    // The names are passed on only if the adapter exists when the
                                    // callback arrives.
                                    if (mAdapter != null) {
                                        mAdapter.setDishNameList(dishesArray);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like the back key, so it leaves without the result that
            // the send button builds.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard after super.onBackPressed has started finishing the activity.
        InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void initActionBar() {
        // Replace action bar
        tvSettingOK = (TextView) mToolbar.findViewById(R.id.send);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        tvSettingOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);

                // Rebuilds the same parallel lists that onCreate reads, one entry per row in
                // order, so the result can be passed straight back in as extras.
                ArrayList<String> dishName = new ArrayList<String>();
                ArrayList<Float> dishPrice = new ArrayList<Float>();
                ArrayList<String> dishPer = new ArrayList<String>();
                ArrayList<String> dishCurrency = new ArrayList<String>();
                ArrayList<String> dishObjectID = new ArrayList<String>();

                for (int i = 0; i < mDishList.size(); i++) {
                    dishName.add(mDishList.get(i).getDishName());
                    dishPrice.add(mDishList.get(i).getDishPrice());
                    dishPer.add(mDishList.get(i).getPricePer());
                    dishCurrency.add(mDishList.get(i).getPriceCurrency());
                    dishObjectID.add(mDishList.get(i).getObjectID());
                }

                Intent result = new Intent();
                result.putStringArrayListExtra("dishname", dishName);
                result.putStringArrayListExtra("dishper", dishPer);
                result.putStringArrayListExtra("dishcurrency", dishCurrency);
                result.putExtra("dishprice", dishPrice);
                result.putStringArrayListExtra("dishObjectID", dishObjectID);

                if (bool_average_adjust) {
                    result.putExtra("average_adjust", true);
                }

                //service fee
                if (serviceFeeSwitch.isChecked()) {
                    result.putExtra("service_fee", true);
                } else {
                    result.putExtra("service_fee", false);
                }

                // Turns the chosen index back into bounds: index 4 returns 1000 to 2000, and index
                // 5 returns 0 to 2000. An index of -1 adds no bounds and sets average_adjust only
                // through bool_average_adjust.
                if (choosePriceIndex == 0) {
                    result.putExtra("average_adjust", true);
                    result.putExtra("average_lower_bound", 0);
                    result.putExtra("average_upper_bound", 100);
                } else if (choosePriceIndex == 1) {
                    result.putExtra("average_adjust", true);
                    result.putExtra("average_lower_bound", 101);
                    result.putExtra("average_upper_bound", 300);
                } else if (choosePriceIndex == 2) {
                    result.putExtra("average_adjust", true);
                    result.putExtra("average_lower_bound", 301);
                    result.putExtra("average_upper_bound", 500);
                } else if (choosePriceIndex == 3) {
                    result.putExtra("average_adjust", true);
                    result.putExtra("average_lower_bound", 501);
                    result.putExtra("average_upper_bound", 1000);
                } else if (choosePriceIndex == 4) {
                    result.putExtra("average_adjust", true);
                    result.putExtra("average_lower_bound", 1000);
                    result.putExtra("average_upper_bound", 2000);
                } else if (choosePriceIndex == 5) {
                    result.putExtra("average_adjust", true);
                    result.putExtra("average_lower_bound", 0);
                    result.putExtra("average_upper_bound", 2000);
                }

                new StringBuilder().append("price index = ").append(choosePriceIndex);
                // Returned unchanged from the incoming extra, or -1 if it was absent.
                result.putExtra("photo_position", photoPosition);

                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });

    }

    public final void initRecyclerView() {
        // Clears the shared list before handing it to the new adapter. onCreate calls this before
        // any rows are added.
        mDishList.clear();
        linearLayoutManager = new CustomLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(CustomLinearLayoutManager.VERTICAL);
        mAdapter = new DishPriceBaseAdapter(activity, mDishList);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void removeDishPosition(int position) {
        // position must be within 0 to size-1, or LinkedList.remove throws
        // IndexOutOfBoundsException.
        mDishList.remove(position);
        mAdapter.notifyDataSetChanged();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        Float height = dishUnitHeight * mDishList.size() * getResources().getDisplayMetrics().density + 0.5f;
        layoutParams.height = height.intValue();
        mRecyclerView.setLayoutParams(layoutParams);
        // Dropping below maxDishCount brings the add button back.
        if (mDishList.size()< maxDishCount){
            addDishLayout.setVisibility(View.VISIBLE);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
    }

    /**
     * position indexes the reversed suggestion list and must be valid for it. Choosing a price
     * collapses the list and resets the arrow exactly as the toggle's collapse branch does.
     */
    public void choosePrice(int position) {
        choosePriceIndex = position;
        tvPriceChoose.setText(array_price_suggestion.get(position));
        priceRecyclerView.setVisibility(View.GONE);
        boolShowPriceList = false;

        ivPriceArrow.setImageResource(R.drawable.ic_chevron_up_grey_24dp);
        ivPriceArrow.setRotation(0);

    }

}
