/*
 * Lets the user choose up to ten categories from a list passed in by the calling screen, add new
 * ones by typing a name, and send the choice back as a result. queryCategory fills categoryList
 * and newCategoryList from the intent extras and builds matching tags in tagView and newTagView.
 * Each PostCategory's chosen flag is the shared state: the tag click handlers flip it, and
 * totalCategoryNum counts it against the limit of ten. The search box filters tagView by name
 * through onQueryTextChange, and offers to add the typed text when no name matches exactly.
 * showAllCategory rebuilds the unfiltered list, and tapping Done packs both lists into the result
 * intent and finishes.
 */
package com.obnovo.menu.ui.post;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.tagview.OnTagClickListener;
import com.obnovo.menu.ui.tagview.Tag;
import com.obnovo.menu.ui.tagview.TagView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

public class CategoryActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;
    /**
     * Not injected; initActionBar looks it up inside the toolbar, so it stays null until that
     * call.
     */
    public SearchView mSearchView;

    @InjectView(R.id.tagview)
    public TagView tagView;
    @InjectView(R.id.tvDone)
    public TextView tvDone;
    @InjectView(R.id.tvNotChoose)
    public TextView tvNotChoose;
    @InjectView(R.id.tvChooseTitle)
    public TextView tvChooseTitle;
    @InjectView(R.id.addCategoryLayout)
    public RelativeLayout addCategoryLayout;
    @InjectView(R.id.btnAddCategory)
    public Button btnAddCategory;
    @InjectView(R.id.newCategoryLayout)
    public RelativeLayout newCategoryLayout;
    @InjectView(R.id.newtagview)
    public TagView newTagView;

    /**
     * Display density, used to turn the 4-unit tag radius into pixels; at density 2.0 the radius
     * becomes 8.
     */
    public float scale;
    public Activity activity;

    /**
     * Latest search text, written on every query change and read by the add button as the name of
     * the new category.
     */
    public String strNewCategory;

    /**
     * One entry per category passed in, in intent order, so in the unfiltered view a tag's
     * position equals its index here.
     */
    public LinkedList<PostCategory> categoryList = new LinkedList<PostCategory>();
    /**
     * Categories added by typing or passed in as new; kept in the same order as the tags in
     * newTagView.
     */
    public LinkedList<PostCategory> newCategoryList = new LinkedList<PostCategory>();

    /**
     * Read from the intent with -1 as the default, and returned unchanged in the result so the
     * caller can match the answer to its request.
     */
    public int photoPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Must follow setContentView, because the views are looked up in the content just set;
        // everything below uses the injected fields.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        activity = this;
        // activity and scale are set before queryCategory, because building each tag needs both.
        scale = getResources().getDisplayMetrics().density;
        photoPosition = getIntent().getIntExtra("photo_position", -1);
        // initActionBar must run before any query listener can fire, because it sets mSearchView;
        // queryCategory then fills the lists the listeners index.
        initActionBar();
        queryCategory();
        tagView.drawTags();

        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                int totalNum = totalCategoryNum();
                // Deselecting is always allowed; selecting is allowed only while fewer than ten
                // are chosen across both lists. With ten already chosen, tapping an unselected tag
                // only plays the warning animation.
                if(tag.boolClick || totalNum < 10)
                {
                    if(tag.boolClick)
                    {
                        tag.boolClick = false;
                        tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
                        tag.layoutColor = Color.parseColor("#f5f5f5");
                        tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
                        // tag.text is in the display language, so both names are compared; when
                        // the list is unfiltered the position indexes the matching category
                        // directly.
                        if(categoryList.get(position).getCategoryNameEN().equals(tag.text) || categoryList.get(position).getCategory_name().equals(tag.text))
                        {
                            categoryList.get(position).setCategory_choose(false);
                        }
                        else {
                            // the shown tags may be a filtered subset, so look the category up by its text
                            for (int j = 0; j < categoryList.size(); j++) {
                                if (categoryList.get(j).getCategoryNameEN().equals(tag.text) || categoryList.get(j).getCategory_name().equals(tag.text)) {
                                    categoryList.get(j).setCategory_choose(false);
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Switches the tag to the selected style and marks the matching category
                        // chosen, the mirror of the branch above.
                        tag.boolClick = true;
                        tag.tagTextColor = Color.parseColor("#ccffffff");
                        tag.layoutColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                        tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                        if(categoryList.get(position).getCategoryNameEN().equals(tag.text) || categoryList.get(position).getCategory_name().equals(tag.text))
                        {
                            categoryList.get(position).setCategory_choose(true);
                        }
                        else {
                            for (int j = 0; j < categoryList.size(); j++) {
                                if (categoryList.get(j).getCategoryNameEN().equals(tag.text) || categoryList.get(j).getCategory_name().equals(tag.text)) {
                                    categoryList.get(j).setCategory_choose(true);
                                    break;
                                }
                            }
                        }
                    }

                    // Redraws so the changed colours show; editing the Tag fields alone does not
                    // repaint.
                    tagView.drawTags();
                }
                else
                {
                    showNotChooseAnimation();
                }

            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // chooseList and strCategory stay parallel: every category adds one flag and one
                // name, chosen or not, so index i of each describes the same category.
                ArrayList<Boolean> chooseList = new ArrayList<Boolean>();
                ArrayList<String> strCategory = new ArrayList<String>();
                // This local list shadows the field of the same name; the field keeps the last
                // search text.
                ArrayList<String> strNewCategory = new ArrayList<String>();
                boolean boolTemp = false;

                String language = MenuUtils.getCurrentLocale(activity).getLanguage();

                for(int i=0; i<categoryList.size(); i++)
                {
                    if(categoryList.get(i).getCategory_choose())
                    {
                        chooseList.add(true);

                        // Names are returned in the display language, Chinese names for "zh" and
                        // English names otherwise.
                        if(language.equals("zh")) strCategory.add(categoryList.get(i).getCategory_name());
                        else strCategory.add(categoryList.get(i).getCategoryNameEN());
                    }
                    else
                    {
                        chooseList.add(false);

                        if(language.equals("zh")) strCategory.add(categoryList.get(i).getCategory_name());
                        else strCategory.add(categoryList.get(i).getCategoryNameEN());
                    }
                }

                // Only chosen new categories are returned, and boolTemp records whether there was
                // at least one.
                for(int j=0; j<newCategoryList.size(); j++)
                {
                    if(newCategoryList.get(j).getCategory_choose())
                    {
                        boolTemp = true;
                        strNewCategory.add(newCategoryList.get(j).getCategory_name());
                    }
                }

                Intent it = new Intent();
                it.putStringArrayListExtra("category_name", strCategory);
                // The boolean list goes in as a Serializable ArrayList, the same form
                // queryCategory reads for its own input under this key.
                it.putExtra("category_choose", chooseList);
                it.putExtra("boolNewCategory", boolTemp);
                it.putStringArrayListExtra("newCategoryName", strNewCategory);
                it.putExtra("photo_position", photoPosition);
                setResult(RESULT_OK,it);
                finish();
            }
        });

        btnAddCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard and drops search focus before the list changes; the focus
                // listener then also shows Done.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

                mSearchView.clearFocus();

                tvDone.setVisibility(View.VISIBLE);

                int totalNum = totalCategoryNum();

                // The new category counts toward the same ten as the existing ones, because it is
                // added already selected.
                if(totalNum < 10)
                {
                    newCategoryLayout.setVisibility(View.VISIBLE);

                    // A typed category has no separate translation, so the query serves as both
                    // its Chinese and English name.
                    PostCategory category = new PostCategory();
                    category.setCategory_name(strNewCategory);
                    category.setCategoryNameEN(strNewCategory);

                    Tag tag = new Tag(strNewCategory);
                    tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
                    tag.layoutColor = Color.parseColor("#f5f5f5");
                    tag.layoutColorPress = Color.parseColor("#fafafa");
                    tag.radius = 4.0f * scale;
                    tag.tagTextSize = 14.0f;
                    tag.layoutBorderSize = 1.0f;
                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
                    tag.isDeletable = false;

                    // These overwrite the unselected colours set just above with the selected
                    // style, because a new category starts chosen.
                    tag.tagTextColor = Color.parseColor("#ccffffff");
                    tag.layoutColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                    tag.boolClick = true;

                    category.setCategory_choose(true);
                    // The tag and the category are appended together, which keeps newTagView
                    // positions aligned with newCategoryList indexes.
                    newTagView.addTag(tag);
                    newCategoryList.add(category);
                    newTagView.drawTags();

                    // Rebuilds the full list, which also hides the add row and shows the title,
                    // although the search text itself is left in the box.
                    showAllCategory();
                }
                else
                {
                    showNotChooseAnimation();
                }

            }
        });

        // newTagView is only ever appended to and never filtered, so the tapped position indexes
        // newCategoryList directly. The limit of ten applies here as it does in tagView.
        newTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                int totalNum = totalCategoryNum();
                if(tag.boolClick || totalNum < 10)
                {
                    if(tag.boolClick)
                    {
                        tag.boolClick = false;
                        tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
                        tag.layoutColor = Color.parseColor("#f5f5f5");
                        tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
                        newCategoryList.get(position).setCategory_choose(false);
                    }
                    else
                    {
                        tag.boolClick = true;
                        tag.tagTextColor = Color.parseColor("#ccffffff");
                        tag.layoutColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                        tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                        newCategoryList.get(position).setCategory_choose(true);
                    }

                    newTagView.drawTags();
                }
                else
                {
                    showNotChooseAnimation();
                }

            }
        });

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

    @Override
    public void onResume() {
        // super.onResume must run first, as Android requires of this lifecycle callback.
        super.onResume();
        // The Handler is created on the main thread, so the posted rebuild runs there about 300 ms
        // after each resume, unless a search filter is typed.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    new StringBuilder().append("").append(e.getMessage());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the rebuild while a filter is typed, so returning to the screen
                        // does not replace the filtered tags with the full list.
                        if (mSearchView.getQuery().length() == 0) {
                            showAllCategory();
                        }
                    }
                });
            }
        }).start();
    }

    public final void initActionBar()
    {
        // The search view lives inside the toolbar layout, so it is found there rather than
        // injected.
        mSearchView = (SearchView)mToolbar.findViewById(R.id.searchView);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Up navigation is handled in onOptionsItemSelected, where android.R.id.home calls
        // onBackPressed.
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_gray));

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the search view to this activity's searchable configuration through SearchManager.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        Toolbar.LayoutParams layoutparams = new Toolbar.LayoutParams(Gravity.END);
        mSearchView.setLayoutParams(layoutparams);
        mSearchView.setQueryHint(getString(R.string.add_category_search));

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // On submit the filter stays applied; only the keyboard is dismissed and Done is
                // shown again.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

                mSearchView.clearFocus();

                tvDone.setVisibility(View.VISIBLE);

                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {

                // Stored on every keystroke so the add button uses exactly what is typed at the
                // moment it is pressed.
                strNewCategory = query;

                // Done is hidden while typing; submit, close, losing focus or the add button show
                // it again.
                if(tvDone.getVisibility() == View.VISIBLE)
                {
                    tvDone.setVisibility(View.GONE);
                }

                if(query.length() > 0)
                {
                    int boolCheck = 0;
                    int boolHasCategoryName = 0;

                    String language = MenuUtils.getCurrentLocale(activity).getLanguage();

                    // Filtering rebuilds tagView from scratch each time, so tag positions then no
                    // longer match categoryList indexes; the click handler falls back to a lookup
                    // by text for that reason.
                    tagView.removeAllTags();

                    for(int i=0; i<categoryList.size(); i++)
                    {
                        // Matching uses only the Chinese name, whatever the display language. For
                        // example, with names "A" and "AB", the query "A" gives one exact match
                        // and two partial matches, while "B" gives none exact and one partial.
                        if(categoryList.get(i).getCategory_name().equals(query))
                        {
                            boolCheck = boolCheck + 1;
                        }

                        if(categoryList.get(i).getCategory_name().contains(query))
                        {
                            boolHasCategoryName = boolHasCategoryName + 1;

                            Tag tag = new Tag(categoryList.get(i).getCategory_name());

                            // The Tag is built with the Chinese name, then its text is replaced by
                            // the name in the display language.
                            if(language.equals("zh")) tag.text = categoryList.get(i).getCategory_name();
                            else tag.text = categoryList.get(i).getCategoryNameEN();

                            tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
                            tag.layoutColor = Color.parseColor("#f5f5f5");
                            tag.layoutColorPress = Color.parseColor("#fafafa");
                            tag.radius = 4.0f * scale;
                            tag.tagTextSize = 14.0f;
                            tag.layoutBorderSize = 1.0f;
                            tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
                            tag.isDeletable = false;
                            if(categoryList.get(i).getCategory_choose())
                            {
                                tag.tagTextColor = Color.parseColor("#ccffffff");
                                tag.layoutColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                                tag.boolClick = true;
                            }
                            else
                            {
                                tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
                                tag.layoutColor = Color.parseColor("#f5f5f5");
                                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
                                tag.boolClick = false;
                            }

                            tagView.addTag(tag);
                        }
                    }

                    tagView.drawTags();

                    // The title is shown only when at least one category contains the query.
                    if(boolHasCategoryName > 0)
                    {
                        tvChooseTitle.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tvChooseTitle.setVisibility(View.GONE);
                    }

                    // With no exact name match, the add row is offered with the typed query quoted
                    // on the button; any exact match hides it, so a name cannot be added twice
                    // from here.
                    if(boolCheck == 0)
                    {
                        addCategoryLayout.setVisibility(View.VISIBLE);
                        btnAddCategory.setText("新增 \"" + query + "\"");
                    }
                    else
                    {
                        addCategoryLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Clearing the query restores every category with its current chosen state.
                    showAllCategory();
                }

                return true;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                tvDone.setVisibility(View.VISIBLE);
                // Returning false leaves the search view to carry out its normal close.
                return false;
            }
        });

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDone.setVisibility(View.GONE);
            }
        });


        // The search view's inner text field, magnifier icon and plate are platform views found by
        // name; the casts and calls below assume each lookup succeeds.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchText = (EditText) mSearchView.findViewById(id);
        //adjust color
        searchText.setTextColor(Color.rgb(26, 26, 26));
        searchText.setHintTextColor(Color.parseColor("#4d333333"));
        searchText.setBackgroundColor(Color.parseColor("#fafafa"));
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Sets the cursor drawable through a private TextView field. Any failure is ignored, and
        // the default cursor remains.
        try{
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchText, R.drawable.cursor_search);
        }catch(Exception ignored){ }

        id = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView magIconImage = (ImageView) mSearchView.findViewById(id);
        magIconImage.setImageResource(R.drawable.search_white);

        id = getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = (View) mSearchView.findViewById(id);
        searchPlateView.setBackgroundColor(Color.rgb(250, 250, 250));

        // Hides Done while the text field has focus and shows it when focus leaves.
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    tvDone.setVisibility(View.GONE);
                } else {
                    tvDone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads the caller's extras: category_choose, category_name and category_name_en are parallel
     * lists, and newCategory holds names added earlier. Each must be present, and the name lists
     * need at least as many entries as chooseList.
     */
    public final void queryCategory()
    {
        String language = MenuUtils.getCurrentLocale(activity).getLanguage();

        ArrayList<Boolean> chooseList = (ArrayList<Boolean>) getIntent().getSerializableExtra("category_choose");
        ArrayList<String> strCategory = getIntent().getStringArrayListExtra("category_name");
        ArrayList<String> strNewCategory = getIntent().getStringArrayListExtra("newCategory");
        ArrayList<String> strCategoryEN = getIntent().getStringArrayListExtra("category_name_en");

        // chooseList sets the count, and each index builds one category and one tag styled by its
        // flag.
        for(int i=0; i<chooseList.size(); i++)
        {
            PostCategory category = new PostCategory();
            category.setCategory_name(strCategory.get(i));
            category.setCategoryNameEN(strCategoryEN.get(i));

            Tag tag = new Tag(strCategory.get(i));
            if(language.equals("zh")) tag.text = strCategory.get(i);
            else tag.text = strCategoryEN.get(i);
            tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
            tag.layoutColor = Color.parseColor("#f5f5f5");
            tag.layoutColorPress = Color.parseColor("#fafafa");
            tag.radius = 4.0f * scale;
            tag.tagTextSize = 14.0f;
            tag.layoutBorderSize = 1.0f;
            tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
            tag.isDeletable = false;
            if(chooseList.get(i))
            {
                tag.tagTextColor = Color.parseColor("#ccffffff");
                tag.layoutColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                tag.boolClick = true;
                category.setCategory_choose(true);
            }
            else
            {
                tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
                tag.layoutColor = Color.parseColor("#f5f5f5");
                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
                tag.boolClick = false;
                category.setCategory_choose(false);
            }

            tagView.addTag(tag);
            categoryList.add(category);
        }

        // Earlier new categories are shown again in their section and all start selected.
        if(strNewCategory.size() > 0)
        {
            newCategoryLayout.setVisibility(View.VISIBLE);
            for(int j=0; j<strNewCategory.size(); j++)
            {
                PostCategory category = new PostCategory();
                category.setCategory_name(strNewCategory.get(j));
                category.setCategoryNameEN(strNewCategory.get(j));

                Tag tag = new Tag(strNewCategory.get(j));
                tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
                tag.layoutColor = Color.parseColor("#f5f5f5");
                tag.layoutColorPress = Color.parseColor("#fafafa");
                tag.radius = 4.0f * scale;
                tag.tagTextSize = 14.0f;
                tag.layoutBorderSize = 1.0f;
                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
                tag.isDeletable = false;

                tag.tagTextColor = Color.parseColor("#ccffffff");
                tag.layoutColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                tag.boolClick = true;

                category.setCategory_choose(true);
                newTagView.addTag(tag);
                newCategoryList.add(category);
            }

            // Only drawn here when there is at least one new tag; tagView is drawn by onCreate.
            newTagView.drawTags();
        }
    }

    public final void showAllCategory()
    {
        // Runs on the UI thread whichever thread calls it; onResume's delayed call and the query
        // listener both reach it.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                tvChooseTitle.setVisibility(View.VISIBLE);
                addCategoryLayout.setVisibility(View.GONE);

                String language = MenuUtils.getCurrentLocale(activity).getLanguage();

                // Clears any filtered tags and rebuilds one per category in list order, restoring
                // the position-to-index match the click handler relies on.
                tagView.removeAllTags();

                for(int i=0; i<categoryList.size(); i++)
                {
                    Tag tag = new Tag(categoryList.get(i).getCategory_name());
                    if(language.equals("zh")) tag.text = categoryList.get(i).getCategory_name();
                    else tag.text = categoryList.get(i).getCategoryNameEN();
                    tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
                    tag.layoutColor = Color.parseColor("#f5f5f5");
                    tag.layoutColorPress = Color.parseColor("#fafafa");
                    tag.radius = 4.0f * scale;
                    tag.tagTextSize = 14.0f;
                    tag.layoutBorderSize = 1.0f;
                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
                    tag.isDeletable = false;
                    if(categoryList.get(i).getCategory_choose())
                    {
                        tag.tagTextColor = Color.parseColor("#ccffffff");
                        tag.layoutColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                        tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.colorPrimary);
                        tag.boolClick = true;
                    }
                    else
                    {
                        tag.tagTextColor = ContextCompat.getColor(activity, R.color.black);
                        tag.layoutColor = Color.parseColor("#f5f5f5");
                        tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.black);
                        tag.boolClick = false;
                    }

                    tagView.addTag(tag);
                }

                tagView.drawTags();
            }
        });
    }

    /**
     * Counts chosen entries in both lists; the handlers compare the result against the limit of
     * ten before allowing a new selection.
     */
    public final int totalCategoryNum()
    {
        int num = 0;

        for(int i=0; i<categoryList.size(); i++)
        {
            if(categoryList.get(i).getCategory_choose())
            {
                num = num + 1;
            }
        }

        for(int j=0; j<newCategoryList.size(); j++)
        {
            if(newCategoryList.get(j).getCategory_choose())
            {
                num = num + 1;
            }
        }

        return num;
    }

    /**
     * Shows the limit message, plays slide_close on it, and hides it again when the animation
     * ends.
     */
    public final void showNotChooseAnimation()
    {
        Animation slide_close = AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.slide_close);
        tvNotChoose.setVisibility(View.VISIBLE);
        tvNotChoose.startAnimation(slide_close);
        slide_close.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvNotChoose.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }
}
