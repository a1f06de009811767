/*
 * A RecyclerView adapter that edits a list of DishPrice rows in place. Each row has an
 * autocomplete dish name, a price field, a per-unit spinner, a currency spinner and a delete icon.
 * Text watchers and spinner listeners write edits straight back into the list item at the holder's
 * current adapter position, so the list the host passed in holds the edited data. Spinner
 * positions map to the host MultiPostDishPriceActivity's defaultPer and defaultCurrency lists, and
 * deletion is handed to the host. setDishNameList supplies autocomplete suggestions and rebinds
 * every row.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.post.DishNameAutoCompleteAdapter;
import com.obnovo.menu.ui.post.DishPrice;

import java.util.ArrayList;
import java.util.LinkedList;

public class MultiPostDishPriceRecyclerAdapter extends RecyclerView.Adapter<MultiPostDishPriceRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list itself is stored, not a copy, so the host and the adapter see the same
     * edits.
     */
    public LinkedList<DishPrice> arrayList = null;
    public LayoutInflater myInflater;
    public Context mContext;
    public Resources mResources;
    /**
     * Empty until setDishNameList is called; while it is empty, binding attaches no suggestion
     * adapter.
     */
    public ArrayList<String> dishesArray = new ArrayList<>();
    public MultiPostDishPriceRecyclerAdapter mAdapter;
    /**
     * Lets only the very first bind of row 0 take focus, so later rebinds after
     * notifyDataSetChanged do not move focus back to the top.
     */
    public boolean boolFirstNotify = true;
    public boolean boolAddNotify = false;

    public MultiPostDishPriceRecyclerAdapter(Context c, LinkedList<DishPrice> list){

        myInflater = LayoutInflater.from(c);
        mContext = c;
        mAdapter = this;
        // The list reference is read live by getItemCount and every bind.
        arrayList = list;
        mResources = c.getResources();
    }

    @NonNull
    @Override
    public MultiPostDishPriceRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dish_price_item, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // The first row never shows a delete icon, so it cannot be removed through its own row.
        if(i == 0){
            viewHolder.ivDeleteIcon.setVisibility(View.GONE);
        }else{
            viewHolder.ivDeleteIcon.setVisibility(View.VISIBLE);
        }

        // Only the last row hides its divider; for example, with three rows only position 2 hides
        // it.
        if(i == arrayList.size()-1){
            viewHolder.viewBottomLine.setVisibility(View.GONE);
        }else{
            viewHolder.viewBottomLine.setVisibility(View.VISIBLE);
        }

        new StringBuilder().append("position : ").append(i).append(", text = ").append(arrayList.get(i).getDishName()).toString();

        //Dish price text
        ArrayAdapter<CharSequence> per_adapter = ArrayAdapter.createFromResource(mContext, R.array.defaultPra, R.layout.simple_spinner_item_price);
        // New adapters are built on every bind, so the spinners always show the full resource
        // arrays.
        per_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        viewHolder.perSpinner.setAdapter(per_adapter);

        ArrayAdapter<CharSequence> currency_adapter = ArrayAdapter.createFromResource(mContext, R.array.defaultCurrency, R.layout.simple_spinner_item_price);
        currency_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        viewHolder.currencySpinner.setAdapter(currency_adapter);

        //Set Value to the dish name text
        viewHolder.etDishName.setText(arrayList.get(i).getDishName());

        //Keep the dish name in the list in sync with the text
        viewHolder.etDishName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses getAdapterPosition rather than the bound i, because i stays fixed in this
                // closure after rows are removed or shifted.
                arrayList.get(viewHolder.getAdapterPosition()).setDishName(s.toString());

                // When the name is cleared, a fresh adapter over a copy of the full suggestion
                // list is attached, and threshold 1 makes suggestions appear after one typed
                // character.
                if (s.length() == 0) {

                    ArrayList<String> filter_list = new ArrayList<>();
                    filter_list.addAll(dishesArray);

                    DishNameAutoCompleteAdapter null_str_adapter = new DishNameAutoCompleteAdapter(mContext, filter_list);
                    viewHolder.etDishName.setThreshold(1);
                    viewHolder.etDishName.setAdapter(null_str_adapter);
                }
            }
        });

        // -1 marks a row with no price and is shown as an empty field.
        if(arrayList.get(i).getDishPrice() == -1){
            viewHolder.etDishPrice.setText("");
        }else{
            viewHolder.etDishPrice.setText(String.valueOf(arrayList.get(i).getDishPrice()));
        }
        viewHolder.etDishPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field and a lone "." both store -1, since Float.valueOf(".") would
                // throw NumberFormatException; "12.5" stores 12.5f.
                if(s.length()>0 && !s.toString().equals(".")){
                    arrayList.get(viewHolder.getAdapterPosition()).setDishPrice(Float.valueOf(s.toString()));
                }
                else{
                    arrayList.get(viewHolder.getAdapterPosition()).setDishPrice((float)-1);
                }
            }
        });

        int nScreen_Width = mResources.getDisplayMetrics().widthPixels;

        // measure(0, 0) measures with unspecified size, so getMeasuredWidth returns the spinners'
        // natural widths before layout.
        viewHolder.currencySpinner.measure(0, 0);
        viewHolder.perSpinner.measure(0, 0);

        float density = mResources.getDisplayMetrics().density;

        //Adjust Price Edit Text
        RelativeLayout.LayoutParams currencyParam2 = (RelativeLayout.LayoutParams) viewHolder.etDishPrice.getLayoutParams();
        // Example: a 1080 px screen, density 2, and spinners of 150 and 200 px give 1080 − 150 −
        // 200 − 240 = 490 px; adding 0.5f before the cast rounds dp to px.
        currencyParam2.width = nScreen_Width - viewHolder.currencySpinner.getMeasuredWidth() - viewHolder.perSpinner.getMeasuredWidth() - (int) (120*density+0.5f);
        viewHolder.etDishPrice.setLayoutParams(currencyParam2);

        //Adjust Name Edit Text
        RelativeLayout.LayoutParams currencyParam3 = (RelativeLayout.LayoutParams) viewHolder.etDishName.getLayoutParams();
        // With density 3 the margin is 423 px, so a 1080 px screen gives the name field 657 px.
        currencyParam3.width = nScreen_Width - (int) (141*density+0.5f);
        viewHolder.etDishName.setLayoutParams(currencyParam3);


        viewHolder.perSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner position indexes defaultPer directly, so that list must be in the
                // same order as the entries of R.array.defaultPra.
                arrayList.get(viewHolder.getAdapterPosition()).setPricePer(((MultiPostDishPriceActivity)mContext).defaultPer.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        viewHolder.currencySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Likewise depends on defaultCurrency matching R.array.defaultCurrency entry for
                // entry.
                arrayList.get(viewHolder.getAdapterPosition()).setPriceCurrency(((MultiPostDishPriceActivity)mContext).defaultCurrency.get(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the saved unit by looking up its position in the host list; it runs after the
        // listener is attached, so the selection can fire onItemSelected and write the same value
        // back.
        int position_per = ((MultiPostDishPriceActivity)mContext).defaultPer.indexOf(arrayList.get(i).getPricePer());
        viewHolder.perSpinner.setSelection(position_per);

        int position_currency = ((MultiPostDishPriceActivity)mContext).defaultCurrency.indexOf(arrayList.get(i).getPriceCurrency());
        viewHolder.currencySpinner.setSelection(position_currency);

        viewHolder.ivDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MultiPostDishPriceActivity)mContext).removeDishPosition(viewHolder.getAdapterPosition());
            }
        });

        // Each row gets its own copy of the suggestions for its autocomplete adapter.
        if(dishesArray.size()>0) {
            new StringBuilder().append("filter size before = ").append(dishesArray.size()).toString();

            ArrayList<String> filterList = new ArrayList<>();
            filterList.addAll(dishesArray);

            final DishNameAutoCompleteAdapter mPlaceDish = new DishNameAutoCompleteAdapter(mContext, filterList);

            viewHolder.etDishName.setThreshold(1);
            viewHolder.etDishName.setAdapter(mPlaceDish);
        }
        viewHolder.etDishName.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.etDishName.dismissDropDown();
                                InputMethodManager in = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                in.hideSoftInputFromWindow(viewHolder.etDishName.getWindowToken(), 0);
                            }
                        };

                        // Dismissing the drop-down and hiding the keyboard is posted 300 ms later
                        // on the view's queue instead of being done inside the click callback.
                        viewHolder.etDishName.postDelayed(runnable, 300);
                    }
                });

        viewHolder.etDishName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only turns the cursor on; nothing here turns it off when focus is lost.
                if (hasFocus) {
                    viewHolder.etDishName.setCursorVisible(true);
                }
            }
        });

        viewHolder.etDishPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.etDishPrice.setCursorVisible(true);
                }
            }
        });

        // On the first bind of row 0, the dish name field takes focus once.
        if(boolFirstNotify && i == 0){
            boolFirstNotify = false;
            viewHolder.etDishName.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewHolder.etDishName.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Replaces the suggestion list, then rebinds all rows so each one attaches an autocomplete
     * adapter built from the new names.
     */
    public void setDishNameList(ArrayList<String> newList) {
        dishesArray = newList;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row and reused across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Spinner perSpinner, currencySpinner;
        public AutoCompleteTextView etDishName;
        public EditText etDishPrice;
        public ImageView ivDeleteIcon;
        public View viewBottomLine;

        public ViewHolder(View view) {
            super(view);

            perSpinner = (Spinner) view.findViewById(R.id.perSpinner);
            currencySpinner = (Spinner) view.findViewById(R.id.currencySpinner);
            etDishName = (AutoCompleteTextView) view.findViewById(R.id.etDishName);
            etDishPrice = (EditText) view.findViewById(R.id.etDishPrice);
            ivDeleteIcon = (ImageView)view.findViewById(R.id.ivDeleteIcon);
            viewBottomLine = (View)view.findViewById(R.id.viewBottomLine);
        }
    }
}
