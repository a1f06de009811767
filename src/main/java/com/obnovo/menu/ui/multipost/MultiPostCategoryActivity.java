/*
 * Lets the user pick up to ten category names for one photo of a multi-photo post, then returns
 * them to the caller. queryCategory builds four lists from intent extras and saved preferences:
 * all categories, recently used ones, shop categories sorted by count, and the current selection.
 * The horizontal recycler adapter shares the selection list by reference. Tapping a tag or the add
 * button appends to the selection after a duplicate check and a limit check. Typing in the input
 * filters both tag views, and clearing it restores the full views through showAllCategory. The
 * done action returns the picked names with the photo position as RESULT_OK.
 */
package com.obnovo.menu.ui.multipost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.post.PostCategory;
import com.obnovo.menu.ui.tagview.OnTagClickListener;
import com.obnovo.menu.ui.tagview.Tag;
import com.obnovo.menu.ui.tagview.TagView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Views are public fields filled by the generated injector. The lists below are the screen's
 * model, and every redraw of the tag views reads them.
 */
public class MultiPostCategoryActivity extends MenuBaseActivity {

    /**
     * Caps how many tags showAllCategory puts into the main tag view. The search filter in the
     * text watcher does not apply this cap.
     */
    public static int DEFAULT_SHOW_MAX_NUM = 40;
    /**
     * Selection limit: a pick is accepted only while totalCategoryNum() is below this value. With
     * the default, an attempted eleventh pick finds 10 < 10 false and shows the limit message
     * instead.
     */
    public static int DEFAULT_CHOOSE_MAX_NUM = 10;

    public Toolbar mToolbar;
    public TagView tagView;
    public TagView usedTagView;
    public TextView tvNotChoose;
    public RelativeLayout addCategoryLayout;
    public Button btnAddCategory;
    public RecyclerView mRecyclerView;

    /**
     * Created in onCreate over selectCategoryList itself. Adding to that list and then calling
     * notifyDataSetChanged is how the horizontal strip updates.
     */
    public MultiPostSelectCategoryRecyclerAdapter multiPostSelectCategoryRecyclerAdapter;

    public RelativeLayout selectCategoryLayout;

    /**
     * Every category passed in the intent, with its language flag. It feeds the non-shop tag view
     * and is used to match saved and shop names.
     */
    public LinkedList<PostCategory> categoryList = new LinkedList<>();
    /**
     * Up to ten recently used names read from preferences in queryCategory. They are shown in
     * usedTagView without a cap.
     */
    public LinkedList<PostCategory> usedCategoryList = new LinkedList<>();
    /**
     * Shop category names in descending count order. When boolShopCategory is true, this list
     * replaces categoryList in showAllCategory.
     */
    public LinkedList<PostCategory> shopCategoryList = new LinkedList<>();
    /**
     * Current picks, in pick order. Entries flagged as chosen in the intent are the same objects
     * held in categoryList. The done action returns their names.
     */
    public LinkedList<PostCategory> selectCategoryList = new LinkedList<>();

    /**
     * Found inside the toolbar by initActionBar rather than injected, so initActionBar must run
     * before the click listener is attached to it.
     */
    public TextView tvDone;
    public EditText etInputCategory;
    public RelativeLayout usedTagLayout;
    public RelativeLayout hotTagLayout;
    public ImageView ivInputClear;

    /**
     * Copy of the input text kept by afterTextChanged; the add button reads it.
     */
    public String strNewCategory;

    /**
     * Display density from onCreate. Tag corner radius is 4 × scale, e.g. 8 px at density 2.0.
     * queryCategory and every redraw read it, so it is set before them.
     */
    public float scale;
    /**
     * Read from the photo_position extra, or -1 when that extra is absent, and echoed back
     * unchanged in the result intent.
     */
    public int photoPosition = 0;

    /**
     * Set in queryCategory when the shop_category_name extra exists. It switches both
     * showAllCategory and the search filter to the shop list.
     */
    public boolean boolShopCategory = false;

    /**
     * Used as the context for ContextCompat colors and for the adapter. It is assigned before
     * queryCategory, which needs it for tag colors.
     */
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_multi_post);
        // Fills the view fields. Every later step in onCreate touches them, so this must follow
        // setContentView and come before the rest.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        activity = this;

        final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        scale = displayMetrics.density;

        photoPosition = getIntent().getIntExtra("photo_position", -1);

        initActionBar();


        // Holds the window's enter transition until the first pre-draw, so it starts once the
        // layout is measured. The listener removes itself so it fires once, and returning true
        // lets that frame draw.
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
        getWindow().setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.map_animation));

        // The adapter must exist before queryCategory runs, because queryCategory calls
        // notifyDataSetChanged on it.
        multiPostSelectCategoryRecyclerAdapter = new MultiPostSelectCategoryRecyclerAdapter(activity, selectCategoryList);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(multiPostSelectCategoryRecyclerAdapter);

        // Loads all lists and draws the tag views. showSelectCategory then sets the strip's
        // visibility from the loaded selection.
        queryCategory();

        showSelectCategory();

        InputMethodManager inputMetho = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts the screen with the keyboard hidden for the input field.
        inputMetho.hideSoftInputFromWindow(etInputCategory.getWindowToken(), 0);

        // A tap on a main tag adds its name if the limit allows and the name is not yet picked.
        // The duplicate check is an exact, case-sensitive match of getCategory_name against the
        // tag text, so 'Pasta' and 'pasta' count as different picks. A duplicate tap is ignored
        // without a message, unlike the add button.
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                if (totalCategoryNum() < DEFAULT_CHOOSE_MAX_NUM){
                    boolean boolSameCategory = false;
                    for (int i = 0; i < selectCategoryList.size(); i ++){
                        if (selectCategoryList.get(i).getCategory_name().equals(tag.text)){
                            boolSameCategory = true;
                            break;
                        }
                    }

                    if (!boolSameCategory){
                        PostCategory postCategory = new PostCategory();
                        postCategory.setCategory_name(tag.text);
                        postCategory.setCategoryNameEN(tag.text);
                        selectCategoryList.add(postCategory);

                        multiPostSelectCategoryRecyclerAdapter.notifyDataSetChanged();
                        showSelectCategory();
                        // Scrolls the strip to the item just appended at the end.
                        mRecyclerView.smoothScrollToPosition(selectCategoryList.size() - 1);
                    }
                }else {
                    showNotChooseAnimation();
                }
            }
        });

        // Same rules as the main tag view, applied to the recently used tags.
        usedTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                if (MultiPostCategoryActivity.this.totalCategoryNum() < DEFAULT_CHOOSE_MAX_NUM){
                    boolean boolSameCategory = false;
                    for (int i = 0; i < selectCategoryList.size(); i ++){
                        if (selectCategoryList.get(i).getCategory_name().equals(tag.text)){
                            boolSameCategory = true;
                            break;
                        }
                    }

                    if (!boolSameCategory){
                        PostCategory postCategory = new PostCategory();
                        postCategory.setCategory_name(tag.text);
                        postCategory.setCategoryNameEN(tag.text);
                        selectCategoryList.add(postCategory);

                        multiPostSelectCategoryRecyclerAdapter.notifyDataSetChanged();
                        showSelectCategory();
                        mRecyclerView.smoothScrollToPosition(selectCategoryList.size() - 1);
                    }
                }else {
                    showNotChooseAnimation();
                }
            }
        });

        // Collects the picked names in selection order and puts them under select_category_array
        // together with the photo position. The activity then finishes with RESULT_OK; only names
        // travel back, not the category objects.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMetho = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMetho.hideSoftInputFromWindow(etInputCategory.getWindowToken(), 0);

                ArrayList<String> selectedCategory = new ArrayList<>();

                for (int k = 0; k < selectCategoryList.size(); k ++){
                    selectedCategory.add(selectCategoryList.get(k).getCategory_name());

                    String strTemp = "select category = " + selectCategoryList.get(k).getCategory_name();
                }

                Intent returnIntent = new Intent();
                returnIntent.putStringArrayListExtra("select_category_array", selectedCategory);
                returnIntent.putExtra("photo_position", photoPosition);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        // Adds the typed text as a new category. Unlike tag taps, a duplicate name shows the
        // already-chosen message. The new entry is marked chosen and goes only into
        // selectCategoryList, not into categoryList.
        btnAddCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (totalCategoryNum() < DEFAULT_CHOOSE_MAX_NUM){

                    boolean boolSameCategory = false;
                    for (int i = 0; i < selectCategoryList.size(); i ++){
                        if (selectCategoryList.get(i).getCategory_name().equals(strNewCategory)){
                            boolSameCategory = true;
                            break;
                        }
                    }

                    if (boolSameCategory){
                        showChosenAnimation();
                    }else {
                        PostCategory postCategory = new PostCategory();
                        postCategory.setCategory_name(strNewCategory);
                        postCategory.setCategoryNameEN(strNewCategory);
                        postCategory.setCategory_choose(true);
                        selectCategoryList.add(postCategory);

                        multiPostSelectCategoryRecyclerAdapter.notifyDataSetChanged();
                        showSelectCategory();
                        showAllCategory();

                        // Clearing the input fires afterTextChanged with empty text, which
                        // restores the unfiltered layouts.
                        etInputCategory.setText("");

                        mRecyclerView.smoothScrollToPosition(selectCategoryList.size() - 1);
                    }
                }else {
                    showNotChooseAnimation();
                }
            }
        });

        etInputCategory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {

                strNewCategory = editable.toString();
                if (editable.toString().length() > 0){
                    ivInputClear.setVisibility(View.VISIBLE);
                    // The selection strip stays hidden while filtering; the empty branch shows it
                    // again through showSelectCategory.
                    selectCategoryLayout.setVisibility(View.GONE);

                    // Rebuilt from scratch on every change. Unlike showAllCategory, no language
                    // filter or DEFAULT_SHOW_MAX_NUM cap applies here.
                    tagView.removeAllTags();
                    int totalFoundNum = 0;
                    int totalDrawTag = 0;
                    if (boolShopCategory){

                        // Collects the names of shop categories that matched in this pass. The
                        // loop below uses them so a name already drawn from the shop list is not
                        // drawn again from categoryList.
                        ArrayList<String> shopCategoryName = new ArrayList<>();

                        for (int k = 0; k < shopCategoryList.size(); k ++){

                            if (shopCategoryList.get(k).getCategory_name().equals(editable.toString())){
                                totalFoundNum ++;
                            }

                            if (shopCategoryList.get(k).getCategory_name().toLowerCase().contains(editable.toString().toLowerCase())){
                                totalFoundNum ++;

                                Tag tag = new Tag(shopCategoryList.get(k).getCategory_name());
                                tag.text = shopCategoryList.get(k).getCategory_name();
                                shopCategoryName.add(shopCategoryList.get(k).getCategory_name());
                                tag.layoutColorPress = Color.parseColor("#fafafa");
                                tag.radius = 4f * scale;
                                tag.tagTextSize = 13f;
                                tag.layoutBorderSize = 0.5f;
                                tag.isDeletable = false;
                                tag.tagTextColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                                tag.layoutColor = Color.parseColor("#f5f5f5");
                                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                                tag.boolClick = false;
                                tagView.addTag(tag);

                                totalDrawTag ++;
                            }
                        }

                        for (int i = 0; i < categoryList.size(); i ++){

                            // Skips categories whose name was already drawn as a matched shop tag;
                            // other categoryList matches are added after the shop tags.
                            int temp = shopCategoryName.indexOf(categoryList.get(i).getCategory_name());
                            if (temp == -1){
                                if (categoryList.get(i).getCategory_name().equals(editable.toString())){
                                    totalFoundNum ++;
                                }

                                if (categoryList.get(i).getCategory_name().toLowerCase().contains(editable.toString().toLowerCase())){
                                    totalFoundNum ++;

                                    Tag tag = new Tag(categoryList.get(i).getCategory_name());
                                    tag.text = categoryList.get(i).getCategory_name();
                                    tag.layoutColorPress = Color.parseColor("#fafafa");
                                    tag.radius = 4f * scale;
                                    tag.tagTextSize = 13f;
                                    tag.layoutBorderSize = 0.5f;
                                    tag.isDeletable = false;
                                    tag.tagTextColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                                    tag.layoutColor = Color.parseColor("#f5f5f5");
                                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                                    tag.boolClick = false;
                                    tagView.addTag(tag);

                                    totalDrawTag ++;
                                }
                            }
                        }

                    }else {
                        for (int i = 0; i < categoryList.size(); i ++){

                            if (categoryList.get(i).getCategory_name().equals(editable.toString())){
                                totalFoundNum ++;
                            }

                            if (categoryList.get(i).getCategory_name().toLowerCase().contains(editable.toString().toLowerCase())){
                                totalFoundNum ++;

                                Tag tag = new Tag(categoryList.get(i).getCategory_name());
                                tag.text = categoryList.get(i).getCategory_name();
                                tag.layoutColorPress = Color.parseColor("#fafafa");
                                tag.radius = 4f * scale;
                                tag.tagTextSize = 13f;
                                tag.layoutBorderSize = 0.5f;
                                tag.isDeletable = false;
                                tag.tagTextColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                                tag.layoutColor = Color.parseColor("#f5f5f5");
                                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                                tag.boolClick = false;
                                tagView.addTag(tag);

                                totalDrawTag ++;
                            }
                        }
                    }

                    tagView.drawTags();

                    // The hot section is shown only if at least one tag was drawn into the main
                    // tag view.
                    if (totalDrawTag > 0){
                        hotTagLayout.setVisibility(View.VISIBLE);
                    }else {
                        hotTagLayout.setVisibility(View.GONE);
                    }

                    // Used tags are filtered the same way in both modes, and their matches also
                    // count toward totalFoundNum.
                    usedTagView.removeAllTags();
                    int totalDrawTag2 = 0;
                    for (int i = 0; i < usedCategoryList.size(); i ++){

                        if (usedCategoryList.get(i).getCategory_name().equals(editable.toString())){
                            totalFoundNum ++;
                        }

                        if (usedCategoryList.get(i).getCategory_name().toLowerCase().contains(editable.toString().toLowerCase())){
                            totalFoundNum ++;

                            Tag tag = new Tag(usedCategoryList.get(i).getCategory_name());
                            tag.text = usedCategoryList.get(i).getCategory_name();
                            tag.layoutColorPress = Color.parseColor("#fafafa");
                            tag.radius = 4f * scale;
                            tag.tagTextSize = 13f;
                            tag.layoutBorderSize = 0.5f;
                            tag.isDeletable = false;
                            tag.tagTextColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                            tag.layoutColor = Color.parseColor("#f5f5f5");
                            tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                            tag.boolClick = false;
                            usedTagView.addTag(tag);

                            totalDrawTag2 ++;
                        }
                    }

                    usedTagView.drawTags();

                    if (totalDrawTag2 > 0){
                        usedTagLayout.setVisibility(View.VISIBLE);
                    }else {
                        usedTagLayout.setVisibility(View.GONE);
                    }

                    // Example: typing 'Sushi' with no match in any list leaves totalFoundNum at 0.
                    // The button then reads the new_category_with_name string followed by the
                    // typed text in quotes.
                    if (totalFoundNum == 0){
                        addCategoryLayout.setVisibility(View.VISIBLE);

                        btnAddCategory.setText(getString(R.string.new_category_with_name) + " \"" + editable.toString() + "\"");
                    }else {
                        addCategoryLayout.setVisibility(View.GONE);
                    }
                }else {
                    // Empty input returns the selection strip, the used section and the hot
                    // section to their unfiltered state. showAllCategory then redraws the full tag
                    // sets.
                    ivInputClear.setVisibility(View.GONE);
                    showSelectCategory();

                    if (usedCategoryList.size() > 0){
                        usedTagLayout.setVisibility(View.VISIBLE);
                    }else {
                        usedTagLayout.setVisibility(View.GONE);
                    }

                    hotTagLayout.setVisibility(View.VISIBLE);
                    showAllCategory();
                }

            }
        });

        ivInputClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text runs the watcher's empty branch, which resets the layouts.
                etInputCategory.setText("");
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and is treated as back, so no result
        // intent is set on this path.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One second after each resume, redraws the full tag views, but only if the input is empty, so
     * an active search is not overwritten. The Handler is created here on the main thread, so the
     * posted redraw runs there. An interrupted sleep goes straight on to the post.
     */
    @Override
    public void onResume(){
        super.onResume();

        final Handler handler = new Handler();
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    String temp = "" + e.getMessage();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (etInputCategory.getText().length() == 0){
                            showAllCategory();
                        }
                    }
                });
            }
        });
        thr.start();
    }

    /**
     * Must run before onCreate attaches the tvDone listener, since this is where tvDone is found.
     * Enabling home-as-up makes the navigation icon deliver android.R.id.home to
     * onOptionsItemSelected.
     */
    public final void initActionBar(){

        tvDone = mToolbar.findViewById(R.id.tv_done);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
    }

    /**
     * Builds the lists from intent extras and preferences, then refreshes the strip and the tag
     * views. category_choose, category_lang and category_name are parallel lists read by index.
     * category_choose sets the length, so the other two must be at least as long. newCategory has
     * size() called on it directly, so that extra is expected to be present.
     */
    public final void queryCategory(){

        ArrayList<Boolean> categoryCheckArray = (ArrayList<Boolean>)getIntent().getSerializableExtra("category_choose");
        ArrayList<Boolean> categoryLangArray = (ArrayList<Boolean>)getIntent().getSerializableExtra("category_lang");
        ArrayList<String> categoryNameArray = getIntent().getStringArrayListExtra("category_name");
        ArrayList<String> newCategoryNameArray = getIntent().getStringArrayListExtra("newCategory");

        ArrayList<String> shopCategoryName = new ArrayList<>();
        ArrayList<Integer> shopCategoryCount = new ArrayList<>();

        // The presence of this extra alone turns on shop mode. shop_category_count is read with it
        // and is expected too, since its size is compared below.
        if (getIntent().hasExtra("shop_category_name")){
            boolShopCategory = true;

            shopCategoryName = getIntent().getStringArrayListExtra("shop_category_name");
            shopCategoryCount = getIntent().getIntegerArrayListExtra("shop_category_count");

            // Sorts shop names by count, largest first, swapping both lists together so each name
            // keeps its count. If the lengths differ, the order stays as given. Example: names A,
            // B, C with counts 1, 5, 3 become B, C, A with 5, 3, 1.
            if (shopCategoryName.size() == shopCategoryCount.size()){

                for (int k = 0; k < shopCategoryName.size(); k++) {
                    //Sorting
                    for (int i = k + 1; i < shopCategoryName.size(); i++) {
                        if (shopCategoryCount.get(i) > shopCategoryCount.get(k)) {
                            int temp = shopCategoryCount.get(i);
                            shopCategoryCount.set(i, shopCategoryCount.get(k));
                            shopCategoryCount.set(k, temp);
                            String strTemp = shopCategoryName.get(i);
                            shopCategoryName.set(i, shopCategoryName.get(k));
                            shopCategoryName.set(k, strTemp);
                        }
                    }
                }
            }

        }

        // A chosen category goes into both lists as the same object; an unchosen one goes only
        // into categoryList.
        for (int i = 0; i < categoryCheckArray.size(); i++){

            PostCategory category = new PostCategory();

            category.setCategory_name(categoryNameArray.get(i));
            category.setCategoryNameEN(categoryNameArray.get(i));
            category.setBoolLangZh(categoryLangArray.get(i));

            String getCategoryName = categoryNameArray.get(i);
            boolean language = categoryLangArray.get(i);

            if (categoryCheckArray.get(i)){
                selectCategoryList.add(category);
            }

            categoryList.add(category);
        }

        // Names from newCategory go only into the selection, marked chosen, so they never appear
        // as tags in the main view.
        if (newCategoryNameArray.size() > 0){
            for (int i = 0; i < newCategoryNameArray.size(); i ++){
                PostCategory category = new PostCategory();

                category.setCategory_name(newCategoryNameArray.get(i));
                category.setCategoryNameEN(newCategoryNameArray.get(i));

                Tag tag = new Tag(newCategoryNameArray.get(i));
                tag.layoutColorPress = Color.parseColor("#fafafa");
                tag.radius = 4f * scale;
                tag.tagTextSize = 13f;
                tag.layoutBorderSize = 0.5f;
                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                tag.isDeletable = false;
                tag.tagTextColor = Color.parseColor("#ccffffff");
                tag.layoutColor = ContextCompat.getColor(activity, R.color.red);
                tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.red);
                tag.boolClick = true;

                category.setCategory_choose(true);

                selectCategoryList.add(category);
            }
        }

        int totalUsedCategory = 0;
        // Reads preference keys user_used_category_0 through user_used_category_9 and keeps the
        // non-empty values. Each entry is a fresh object, so used tags never share state with
        // categoryList.
        for (int i = 0 ; i < 10; i ++){
            String strUsedCategory = AppPreferencesHelper.getUserUsedCategory("user_used_category_" + i);

            if (strUsedCategory.length() > 0){

                String temp = "user_used_category_" + i + " = " + strUsedCategory;
                totalUsedCategory ++;

                int sameSelectCategoryIndex = -1;

                for (int k = 0; k < categoryList.size(); k ++){
                    // A saved value that equals either name field of a known category is stored
                    // with that category's names. Any other value is stored as given.
                    if (categoryList.get(k).getCategory_name().equals(strUsedCategory) ||
                            categoryList.get(k).getCategoryNameEN().equals(strUsedCategory)){
                        sameSelectCategoryIndex = k;
                        break;
                    }
                }

                if (sameSelectCategoryIndex == -1){
                    PostCategory category = new PostCategory();
                    category.setCategory_name(strUsedCategory);
                    category.setCategoryNameEN(strUsedCategory);

                    usedCategoryList.add(category);
                }else {
                    PostCategory category = new PostCategory();
                    category.setCategory_name(categoryList.get(sameSelectCategoryIndex).getCategory_name());
                    category.setCategoryNameEN(categoryList.get(sameSelectCategoryIndex).getCategoryNameEN());

                    usedCategoryList.add(category);
                }
            }
        }

        // Shop names are converted the same way, keeping their sorted order; empty names are
        // skipped.
        if(boolShopCategory){
            for (int i = 0; i < shopCategoryName.size(); i ++){
                String strTemp = shopCategoryName.get(i);

                if (strTemp.length() > 0){

                    String temp = "user_used_category_" + i + " = " + strTemp;
                    totalUsedCategory ++;

                    int sameSelectCategoryIndex = -1;

                    for (int k = 0; k < categoryList.size(); k ++){
                        if (categoryList.get(k).getCategory_name().equals(strTemp) ||
                                categoryList.get(k).getCategoryNameEN().equals(strTemp)){
                            sameSelectCategoryIndex = k;
                            break;
                        }
                    }

                    if (sameSelectCategoryIndex == -1){
                        PostCategory category = new PostCategory();
                        category.setCategory_name(strTemp);
                        category.setCategoryNameEN(strTemp);

                        shopCategoryList.add(category);
                    }else {
                        PostCategory category = new PostCategory();
                        category.setCategory_name(categoryList.get(sameSelectCategoryIndex).getCategory_name());
                        category.setCategoryNameEN(categoryList.get(sameSelectCategoryIndex).getCategoryNameEN());

                        shopCategoryList.add(category);
                    }
                }
            }
        }

        // The adapter already holds selectCategoryList, so one notify shows every selection loaded
        // above.
        multiPostSelectCategoryRecyclerAdapter.notifyDataSetChanged();
        showSelectCategory();
        showAllCategory();

        // The used layout shows only when there are used categories to put in it.
        if (usedCategoryList.size() > 0){
            usedTagLayout.setVisibility(View.VISIBLE);
        }else {
            usedTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws both tag views with no search filter, and hides the add-category button. It posts
     * through runOnUiThread, so callers off the main thread are safe to use it; on the main thread
     * it runs at once.
     */
    public final void showAllCategory(){
        MultiPostCategoryActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addCategoryLayout.setVisibility(View.GONE);

                String language = MenuUtils.getCurrentLocale(activity).getLanguage();

                tagView.removeAllTags();

                // Non-shop mode shows at most min(size, DEFAULT_SHOW_MAX_NUM) tags. Example: with
                // 100 categories and a zh locale, 60 zh entries give the first 40 found, while 30
                // give all 30 and the loop runs to the end of the list.
                if (!boolShopCategory){
                    int iTotal = categoryList.size();
                    if (iTotal > DEFAULT_SHOW_MAX_NUM){
                        iTotal = DEFAULT_SHOW_MAX_NUM;
                    }

                    boolean isZh = true;
                    if (!language.equals("zh")){
                        isZh = false;
                    }

                    String strTest = "test 1 " + categoryList.size() + ", " + isZh;

                    int iTemp = 0;
                    for (int i = 0; i < categoryList.size(); i ++){

                        strTest = "test " + categoryList.get(i).isBoolLangZh();

                        // Only show categories whose language matches the current locale
                        if (isZh && categoryList.get(i).isBoolLangZh()){

                            strTest = "test 1 " + categoryList.get(i).isBoolLangZh();

                            Tag tag = new Tag(categoryList.get(i).getCategory_name());
                            tag.text = categoryList.get(i).getCategory_name();
                            tag.layoutColorPress = Color.parseColor("#fafafa");
                            tag.radius = 4f * scale;
                            tag.tagTextSize = 13f;
                            tag.layoutBorderSize = 0.5f;
                            tag.isDeletable = false;
                            tag.tagTextColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                            tag.layoutColor = Color.parseColor("#f5f5f5");
                            tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                            tag.boolClick = false;

                            tagView.addTag(tag);
                            iTemp++;
                        }else if (!isZh && !categoryList.get(i).isBoolLangZh()){

                            strTest = "test 2 " + categoryList.get(i).isBoolLangZh();

                            Tag tag = new Tag(categoryList.get(i).getCategory_name());
                            tag.text = categoryList.get(i).getCategory_name();
                            tag.layoutColorPress = Color.parseColor("#fafafa");
                            tag.radius = 4f * scale;
                            tag.tagTextSize = 13f;
                            tag.layoutBorderSize = 0.5f;
                            tag.isDeletable = false;
                            tag.tagTextColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                            tag.layoutColor = Color.parseColor("#f5f5f5");
                            tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                            tag.boolClick = false;

                            tagView.addTag(tag);
                            iTemp++;
                        }

                        // The cap counts tags added, not entries scanned, so entries of the other
                        // language do not use up the 40.
                        if (iTemp >= iTotal){
                            break;
                        }
                    }

                    tagView.drawTags();

                }else {

                    // Shop mode draws the first min(size, DEFAULT_SHOW_MAX_NUM) shop categories in
                    // count order, with no language filter.
                    int iTotal = shopCategoryList.size();
                    if (iTotal > DEFAULT_SHOW_MAX_NUM){
                        iTotal = DEFAULT_SHOW_MAX_NUM;
                    }

                    for (int i = 0; i < iTotal; i ++){

                        Tag tag = new Tag(shopCategoryList.get(i).getCategory_name());
                        tag.text = shopCategoryList.get(i).getCategory_name();
                        tag.layoutColorPress = Color.parseColor("#fafafa");
                        tag.radius = 4f * scale;
                        tag.tagTextSize = 13f;
                        tag.layoutBorderSize = 0.5f;
                        tag.isDeletable = false;
                        tag.tagTextColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                        tag.layoutColor = Color.parseColor("#f5f5f5");
                        tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                        tag.boolClick = false;

                        tagView.addTag(tag);

                    }

                    tagView.drawTags();

                }

                // Recently used tags are always redrawn in full, in either mode.
                usedTagView.removeAllTags();
                for (int i = 0; i < usedCategoryList.size(); i ++){

                    Tag tag = new Tag(usedCategoryList.get(i).getCategory_name());
                    tag.text = usedCategoryList.get(i).getCategory_name();
                    tag.layoutColorPress = Color.parseColor("#fafafa");
                    tag.radius = 4f * scale;
                    tag.tagTextSize = 13f;
                    tag.layoutBorderSize = 0.5f;
                    tag.isDeletable = false;
                    tag.tagTextColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                    tag.layoutColor = Color.parseColor("#f5f5f5");
                    tag.layoutBorderColor = ContextCompat.getColor(activity, R.color.main_theme_color);
                    tag.boolClick = false;

                    usedTagView.addTag(tag);
                }

                usedTagView.drawTags();
            }
        });

    }

    /**
     * The result equals selectCategoryList.size(). Every limit check compares it with
     * DEFAULT_CHOOSE_MAX_NUM.
     */
    public final int totalCategoryNum(){
        int total = 0;
        for (int i = 0; i < selectCategoryList.size(); i ++){
            total ++;
        }

        return total;
    }

    /**
     * Flashes the limit message on tvNotChoose with a slide-up animation, then hides the view
     * again in onAnimationEnd.
     */
    public final void showNotChooseAnimation(){

        tvNotChoose.setText(getString(R.string.multi_post_not_choose));

        Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_and_hide_text_small);

        tvNotChoose.setVisibility(View.VISIBLE);
        tvNotChoose.startAnimation(slideUpAnimation);

        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Same flash as showNotChooseAnimation, on the same view, with the already-chosen message. The
     * add button uses it for duplicate names.
     */
    public final void showChosenAnimation(){

        tvNotChoose.setText(getString(R.string.multi_post_category_chosen));

        Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_and_hide_text_small);

        tvNotChoose.setVisibility(View.VISIBLE);
        tvNotChoose.startAnimation(slideUpAnimation);

        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * The strip is shown only while at least one category is picked.
     */
    public void showSelectCategory(){
        if (selectCategoryList.size() > 0){
            selectCategoryLayout.setVisibility(View.VISIBLE);
        }else {
            selectCategoryLayout.setVisibility(View.GONE);
        }
    }

}
