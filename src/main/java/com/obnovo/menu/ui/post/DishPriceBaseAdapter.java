/*
 * Backs a list of editable dish-price rows, each bound to one DishPrice in a LinkedList the caller
 * passes in and the adapter writes into directly. getView inflates or reuses a row and fills the
 * name, price and two spinners from the item. It then attaches watchers and listeners that copy
 * each edit straight back into that item by position. The per and currency spinners translate
 * their selected index through the hosting DishPriceActivity's defaultPer and defaultCurrency
 * lists, so the context must be that activity. setDishNameList supplies name suggestions and
 * redraws the rows.
 */
package com.obnovo.menu.ui.post;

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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.obnovo.menu.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class DishPriceBaseAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in, so edits made through the rows are visible to the
     * caller without copying.
     */
    public LinkedList<DishPrice> arrayList = null;
    public LayoutInflater myInflater;

    public Context mContext;
    public Resources mResources;

    /**
     * Set to this instance in the constructor; setDishNameList uses it to call
     * notifyDataSetChanged.
     */
    public DishPriceBaseAdapter mAdapter;

    /**
     * Name suggestions; getView attaches an autocomplete adapter only when this list is non-empty.
     */
    public ArrayList<String> dishesArray = new ArrayList<String>();
    /**
     * True until row 0 is first bound, so focus is put on the first name field only once.
     */
    public boolean boolFirstNotify = true;
    public boolean boolAddNotify = false;

    public DishPriceBaseAdapter(Context c, LinkedList<DishPrice> arrayList){
        myInflater = LayoutInflater.from(c);
        mContext = c;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = mContext.getResources();
    }

    /**
     * Caches one row's child views together with the watchers currently attached to them, so a
     * recycled row can detach the previous item's watchers before it is rebound.
     */
    public class ViewHolder {

        public AutoCompleteTextView etDishName;
        public EditText etDishPrice;
        public Spinner perSpinner;
        public Spinner currencySpinner;
        public ImageView ivDeleteIcon;
        public TextWatcher nameWatcher;
        public TextWatcher priceWatcher;

        private ViewHolder() {}
    }

    /**
     * Replaces the suggestion list and redraws every visible row, so each name field gets a fresh
     * autocomplete adapter.
     */
    public void setDishNameList(ArrayList<String> dishArray){
        dishesArray = dishArray;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }



    @Override
    public DishPrice getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.dish_price_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.perSpinner = (Spinner)convertView.findViewById(R.id.spinner_per);
            viewHolder.currencySpinner = (Spinner)convertView.findViewById(R.id.spinner_currency);
            viewHolder.etDishName = (AutoCompleteTextView)convertView.findViewById(R.id.et_dish_name);
            viewHolder.etDishPrice = (EditText)convertView.findViewById(R.id.et_dish_price);
            viewHolder.ivDeleteIcon = (ImageView)convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final ViewHolder holder = viewHolder;

        // The first row cannot be deleted, so its delete icon is hidden; every other row shows it.
        if (position ==0){
            viewHolder.ivDeleteIcon.setVisibility(View.GONE);
        }else{
            viewHolder.ivDeleteIcon.setVisibility(View.VISIBLE);
        }

        // Spinner adapters are rebuilt from the string-array resources on every bind. Their order
        // must match the activity's defaultPer and defaultCurrency lists, because selections are
        // translated by index.
        ArrayAdapter<CharSequence> perAdapter = ArrayAdapter.createFromResource(mContext, R.array.price_per, R.layout.support_simple_spinner_dropdown_item);
        perAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        viewHolder.perSpinner.setAdapter(perAdapter);

        ArrayAdapter<CharSequence> currencyAdapter = ArrayAdapter.createFromResource(mContext, R.array.currency, R.layout.support_simple_spinner_dropdown_item);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        viewHolder.currencySpinner.setAdapter(currencyAdapter);

        // Detach the old watcher before setText. Otherwise filling the field would fire it and
        // write this text into the item the recycled row showed before.
        viewHolder.etDishName.removeTextChangedListener(viewHolder.nameWatcher);
        viewHolder.etDishName.setText(arrayList.get(position).getDishName());

        // The new watcher is stored in the holder so the next bind of this view can remove it.
        viewHolder.etDishName.addTextChangedListener(viewHolder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes into the item at the position captured when this row was bound.
                arrayList.get(position).setDishName(s.toString());

                // Clearing the name installs a fresh copy of the suggestions with threshold 1, so
                // suggestions show again from the first typed character.
                if (s.length()==0){
                    ArrayList<String> tempDishesArray = new ArrayList<String>();
                    tempDishesArray.addAll(dishesArray);
                    DishNameAutoCompleteAdapter emptyAdapter = new DishNameAutoCompleteAdapter(mContext, tempDishesArray);
                    holder.etDishName.setThreshold(1);
                    holder.etDishName.setAdapter(emptyAdapter);
                }
            }
        });


        viewHolder.etDishPrice.removeTextChangedListener(viewHolder.priceWatcher);
        // -1 marks an empty price: it is shown as a blank field, and the watcher below stores -1
        // back whenever the field is empty.
        if (arrayList.get(position).getDishPrice() == -1){
            viewHolder.etDishPrice.setText("");
        }else{
            viewHolder.etDishPrice.setText(String.valueOf(arrayList.get(position).getDishPrice()));
        }

        viewHolder.etDishPrice.addTextChangedListener(viewHolder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." counts as empty because Float.valueOf cannot parse it; "12." is
                // accepted and stored as 12.0.
                if (s.length() > 0 && !s.toString().equals(".")){
                    arrayList.get(position).setDishPrice(Float.valueOf(s.toString()));
                }else{
                    arrayList.get(position).setDishPrice(-1f);
                }
            }
        });


        // Size the text fields to the width the spinners leave free on the row
        int displayWidth = mResources.getDisplayMetrics().widthPixels;

        // Spinners are measured without constraints to get their natural widths, since they may
        // not have been laid out yet.
        viewHolder.currencySpinner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        viewHolder.perSpinner.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);

        float dScale = mResources.getDisplayMetrics().density;

        RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams) viewHolder.etDishPrice.getLayoutParams();
        // Price width is the screen width minus both spinners minus 120dp rounded to pixels. For
        // example, at 1080px and density 3 with spinners of 200px and 250px: 1080-200-250-360 =
        // 270px.
        params.width = displayWidth - viewHolder.currencySpinner.getMeasuredWidth()-viewHolder.perSpinner.getMeasuredWidth() - (int) ((120 * dScale) + 0.5f);
        viewHolder.etDishPrice.setLayoutParams(params);

        params  = (RelativeLayout.LayoutParams) viewHolder.etDishName.getLayoutParams();
        // Name width is the screen width less 141dp, e.g. 1080 - 423 = 657px at density 3.
        params.width = displayWidth  - (int) ((141 * dScale) + 0.5f);
        viewHolder.etDishName.setLayoutParams(params);

        // Listeners are replaced on every bind, so a recycled row's spinners write to the item it
        // now shows.
        viewHolder.perSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {

                // Maps the spinner index to the stored value through the activity's defaultPer
                // list.
                arrayList.get(position).setPricePer(((DishPriceActivity)mContext).defaultPer.get(pos));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        viewHolder.currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {

                arrayList.get(position).setPriceCurrency(((DishPriceActivity)mContext).defaultCurrency.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the item's saved choices by looking up their index in the activity lists;
        // indexOf gives -1 when the value is absent.
        int perIndex;
        perIndex = ((DishPriceActivity)mContext).defaultPer.indexOf(arrayList.get(position).getPricePer());
        viewHolder.perSpinner.setSelection(perIndex);

        int currencyIndex;
        currencyIndex = ((DishPriceActivity)mContext).defaultCurrency.indexOf(arrayList.get(position).getPriceCurrency());

        viewHolder.currencySpinner.setSelection(currencyIndex);

        // Removal is delegated to the activity by position; the adapter does not change the list
        // here.
        viewHolder.ivDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DishPriceActivity)mContext).removeDishPosition(position);
            }
        });



        // Each row gets its own copy of the suggestions, so filtering in one row's adapter leaves
        // dishesArray unchanged.
        if (dishesArray.size() > 0){
            ArrayList<String> tempDishesArray = new ArrayList<String>();
            tempDishesArray.addAll(dishesArray);
            DishNameAutoCompleteAdapter adapter = new DishNameAutoCompleteAdapter(mContext, tempDishesArray);
            viewHolder.etDishName.setThreshold(1);
            viewHolder.etDishName.setAdapter(adapter);
        }


        viewHolder.etDishName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a suggestion is picked, the dropdown is closed and the keyboard hidden 300
                // ms later.
                holder.etDishName.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.etDishName.dismissDropDown();
                        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(holder.etDishName.getWindowToken(), 0);
                    }
                }, 300);

            }
        });

        viewHolder.etDishName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    holder.etDishName.setCursorVisible(true);
                }
            }
        });

        viewHolder.etDishPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    holder.etDishPrice.setCursorVisible(true);
                }
            }
        });

        // Focus moves to row 0's name field only on its first bind; the flag keeps later redraws
        // from moving focus again.
        if (boolFirstNotify && position ==0){
            boolFirstNotify = false;
            viewHolder.etDishName.requestFocus();
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewHolder.etDishName.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        }

        return convertView;
    }
}
