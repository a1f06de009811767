/*
 * Shows a vertical list of price choices read from a string array resource and hands the chosen
 * position back to the calling activity as a result. onCreate injects the views, installs the
 * toolbar with a close icon as its up button, builds one SearchItem per array entry and gives the
 * list to a PriceRecyclerAdapter along with this activity. When setPriceSelect is called with a
 * position, it returns RESULT_OK with that index under "price_index" and closes the screen. Each
 * resume logs a screen view to the analytics tracker.
 */
package com.obnovo.menu.ui.explore;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SelectPriceActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar_default_select_price) Toolbar mToolbar;
    @InjectView(R.id.price_recyclerview) RecyclerView mRecyclerView;

    private Tracker tracker;
    private PriceRecyclerAdapter priceRecyclerAdapter;
    private CustomLinearLayoutManager priceLinearManager;

    private LinkedList<SearchItem> priceList = new LinkedList<>();
    private List<String> arrayPriceSuggestion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_price);
        // Must follow setContentView, because injection looks the views up in the inflated layout.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(SelectPriceActivity.this);

        // The getSupportActionBar calls below depend on this toolbar being installed first.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Up enabled makes a tap on the navigation icon arrive as android.R.id.home, which
        // onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.img_close));

        // Set here because onResume uses it and always runs after onCreate.
        tracker = ((MenuApplication) getApplication()).getDefaultTracker();

        priceLinearManager=new CustomLinearLayoutManager(this);
        priceLinearManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(priceLinearManager);

        arrayPriceSuggestion = Arrays.asList(getResources().getStringArray(R.array.search_price_array));

        // Items are added in array order, so list position i matches array index i; three entries
        // give positions 0, 1 and 2.
        for (int i = 0; i<arrayPriceSuggestion.size(); i++){

            SearchItem searchPriceInput = new SearchItem();
            searchPriceInput.setStrItemName(arrayPriceSuggestion.get((i)));

            priceList.add(searchPriceInput);

        }

        priceRecyclerAdapter = new PriceRecyclerAdapter(this, priceList);
        mRecyclerView.setAdapter(priceRecyclerAdapter);

        priceRecyclerAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The position goes back unchanged, so the caller reads it as an index into the same array;
     * setResult must precede finish for the result to be delivered.
     */
    public void setPriceSelect(int position){

        Intent mIntent = new Intent();
        mIntent.putExtra("price_index", position);
        setResult(RESULT_OK, mIntent);
        finish();

    }

    @Override
    public void onResume(){
        super.onResume();
        // The name is set before sending so the hit carries it; a hit is sent on every resume, not
        // only the first.
        tracker.setScreenName("SearchPriceActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

}
