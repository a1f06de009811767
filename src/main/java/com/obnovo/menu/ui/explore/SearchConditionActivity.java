/*
 * Lets the user pick a price condition and a position condition, then hands both back to the
 * caller as an activity result. onCreate binds the views, seeds the state from the price_ori_index
 * and position_ori_select extras, and wires the click handlers. Tapping a condition row starts
 * SelectPriceActivity or SelectPositionActivity for a result, and onActivityResult copies what
 * comes back into priceIndex, strPositionSelect and the coordinate strings. The clear buttons
 * reset those fields to their defaults, and the toolbar's done view returns them all with
 * RESULT_OK before finishing.
 */
package com.obnovo.menu.ui.explore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;

import java.util.Arrays;
import java.util.List;

public class SearchConditionActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;

    @InjectView(R.id.explore_price_condition)
    public RelativeLayout priceConditionLayout;

    @InjectView(R.id.explore_position_condition)
    public RelativeLayout positionConditionLayout;

    @InjectView(R.id.explore_price_select)
    public TextView tvPriceSelect;

    @InjectView(R.id.explore_position_select)
    public TextView tvPositionSelect;

    @InjectView(R.id.explore_position_clear)
    public TextView tvPositionClear;

    @InjectView(R.id.explore_price_clear)
    public TextView tvPriceClear;

    /**
     * Not injected; it is looked up inside the toolbar in onCreate, so it is null before then.
     */
    public TextView tvDone;

    public Typeface tfNotoSansMedium;

    /**
     * Price labels from the explore_price_suggestion array. priceIndex indexes into it, and index
     * 0 counts as no price chosen, which hides the price clear button.
     */
    public List<String> arrayPriceSuggestion;

    /**
     * Every path that changes this also shows arrayPriceSuggestion.get(priceIndex), so the value
     * must stay within the array's bounds.
     */
    public int priceIndex = 0;

    /**
     * The explore_position_suggestion string serves as the "nothing chosen" value; while it is
     * shown, the position clear button is hidden.
     */
    public String strPositionSelect = "";
    /**
     * Both coordinates start empty because onCreate does not read them from the intent. Only
     * onActivityResult fills them, and the position clear button empties them.
     */
    public String strPositionGoogleLat = "";
    public String strPositionGoogleLng = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_condition);
        // Must follow setContentView so that the annotated views exist when they are looked up;
        // every use of those fields below depends on this.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(SearchConditionActivity.this);

        tfNotoSansMedium = FontCache.get(getString(R.string.font_noto_sans_medium), this);

        // The done view lives inside the toolbar layout, so it is found through mToolbar.
        tvDone = mToolbar.findViewById(R.id.action_complete);


        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The up arrow enabled here gets the clear icon below, and tapping it arrives in
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_clear_black_24px));

        arrayPriceSuggestion = Arrays.asList(getResources().getStringArray(R.array.explore_price_suggestion));
        // Defaults to 0 when the caller sends no index. For example, an extra of 2 shows the third
        // suggestion and makes the price clear button visible.
        priceIndex = getIntent().getIntExtra("price_ori_index", 0);
        tvPriceSelect.setText(arrayPriceSuggestion.get(priceIndex));

        if(priceIndex == 0){
            tvPriceClear.setVisibility(View.GONE);
        }else{
            tvPriceClear.setVisibility(View.VISIBLE);
        }

        // getStringExtra returns null when the extra is missing, so the value is turned into an
        // empty string before length() is called.
        strPositionSelect = getIntent().getStringExtra("position_ori_select");
        if(strPositionSelect == null){
            strPositionSelect = "";
        }
        // A non-empty value is shown as it is, with the clear button hidden only when it equals
        // the placeholder. An empty value is replaced by the placeholder, so strPositionSelect is
        // never empty after onCreate.
        if(strPositionSelect.length() > 0){
            tvPositionSelect.setText(strPositionSelect);
            if(strPositionSelect.equals(getString(R.string.explore_position_suggestion))){
                tvPositionClear.setVisibility(View.GONE);
            }else{
                tvPositionClear.setVisibility(View.VISIBLE);
            }
        }else{
            strPositionSelect = getString(R.string.explore_position_suggestion);
            tvPositionSelect.setText(getString(R.string.explore_position_suggestion));
            tvPositionClear.setVisibility(View.GONE);
        }

        tvDone.setTypeface(tfNotoSansMedium);
        tvPriceClear.setTypeface(tfNotoSansMedium);
        tvPriceSelect.setTypeface(tfNotoSansMedium);
        tvPositionClear.setTypeface(tfNotoSansMedium);
        tvPositionSelect.setTypeface(tfNotoSansMedium);

        // Returns the current state unchecked. When no position was chosen, position_select
        // carries the placeholder text and both coordinates are empty strings.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                intent.putExtra("price_index", priceIndex);
                intent.putExtra("position_select", strPositionSelect);
                intent.putExtra("position_google_place_lat", strPositionGoogleLat);
                intent.putExtra("position_google_place_lng", strPositionGoogleLng);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        priceConditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToSelectPrice();
            }
        });

        positionConditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToSelectPosition();
            }
        });

        // Restores the same state that onCreate sets for an empty position: placeholder text, no
        // coordinates and a hidden button.
        tvPositionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strPositionSelect = getString(R.string.explore_position_suggestion);
                strPositionGoogleLat = "";
                strPositionGoogleLng = "";
                tvPositionSelect.setText(getString(R.string.explore_position_suggestion));
                tvPositionClear.setVisibility(View.GONE);
            }
        });

        // Index 0 is the no-price default, so clearing shows the first suggestion and hides this
        // button.
        tvPriceClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceIndex = 0;
                tvPriceSelect.setText(arrayPriceSuggestion.get(priceIndex));
                tvPriceClear.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon goes to onBackPressed, so the done handler's setResult does not run
        // on this path.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous choice stays shown.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 101:
                    // A missing extra falls back to 0, which resets the price to the first
                    // suggestion; any returned index must lie within arrayPriceSuggestion.
                    priceIndex = data.getIntExtra("price_index", 0);
                    if(priceIndex == 0){
                        tvPriceClear.setVisibility(View.GONE);
                    }else{
                        tvPriceClear.setVisibility(View.VISIBLE);
                    }
                    tvPriceSelect.setText(arrayPriceSuggestion.get(priceIndex));
                    break;
                case 201:
                    // All three values are taken as returned, null included. The label and clear
                    // button are updated only when the returned position is non-empty.
                    strPositionSelect = data.getStringExtra("position_select");
                    strPositionGoogleLat = data.getStringExtra("position_google_place_lat");
                    strPositionGoogleLng = data.getStringExtra("position_google_place_lng");
                    if(strPositionSelect != null && (strPositionSelect.length() > 0)){
                        tvPositionSelect.setText(strPositionSelect);
                        if(strPositionSelect.equals(getString(R.string.explore_position_suggestion))){
                            tvPositionClear.setVisibility(View.GONE);
                        }else{
                            tvPositionClear.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Request code 101 routes the result to the price branch of onActivityResult.
     */
    public final void navToSelectPrice(){
        Intent intent = new Intent(getApplicationContext(), SelectPriceActivity.class);
        this.startActivityForResult(intent, 101);
    }

    /**
     * Request code 201 routes the result to the position branch of onActivityResult; the current
     * selection is not passed to the picker.
     */
    public final void navToSelectPosition(){
        Intent intent = new Intent(getApplicationContext(), SelectPositionActivity.class);
        this.startActivityForResult(intent, 201);
    }

    @Override
    public void onResume(){
        super.onResume();

    }

}
