package com.obnovo.menu.ui.navigationdrawer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.main.ReportActivity;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.EditMultiPostActivity;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The content of SearchPhotoPageViewActivity: one group holding the photos the page was opened
 * with (with queryMeal, the photos of the meals it was opened with), in the order of their ids,
 * shown by SingleWallGroupRecyclerAdapter and scrolled to the tapped photo. The rows call the
 * activity, which hands their calls on to this fragment.
 */
public class PhotoGroupSingleViewFragment extends Fragment {

    private Context mContext;
    private String strPhotoObjectId;
    private int photoIndex = 0;
    private ArrayList<String> arrayPhotoId = new ArrayList<>();
    private String strFrom;
    private boolean boolQueryMeal;

    public LinkedList<WallGroupInfo> mWallList = new LinkedList<>();
    private SingleWallGroupRecyclerAdapter mAdapter;
    private RecyclerView recyclerView;
    private ListView lvFollowing;
    private View viewTopShadow;
    private TextView tvShowLike;
    private TextView tvShowBookmark;
    /** The row whose comment box opened the following list. */
    private int followingFromWhere = -1;

    public void setWallRequire(String photoObjectId, int index, ArrayList<String> photoIdList, boolean b, String from) {
        strPhotoObjectId = photoObjectId;
        photoIndex = index;
        arrayPhotoId = photoIdList;
        boolQueryMeal = b;
        strFrom = from;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_group_single_view, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.single_view_recyclerview);
        lvFollowing = (ListView) view.findViewById(R.id.single_view_following_list);
        viewTopShadow = view.findViewById(R.id.single_view_top_shadow);
        tvShowLike = (TextView) view.findViewById(R.id.single_view_show_like);
        tvShowBookmark = (TextView) view.findViewById(R.id.single_view_show_bookmark);

        lvFollowing.setAdapter(((SearchPhotoPageViewActivity) mContext).mfollowingAdapter);

        mWallList.clear();
        mWallList.add(new WallGroupInfo());
        mAdapter = new SingleWallGroupRecyclerAdapter(mContext, mWallList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        if (boolQueryMeal)
            queryMealPhotos();
        else
            queryPhotos(arrayPhotoId, strPhotoObjectId);
        return view;
    }

    /**
     * The ids are Meals ids: each meal stands for its photos, which carry the meal's mealID. The
     * jump goes to the first photo of the tapped meal.
     */
    private void queryMealPhotos() {
        ParseQuery.getQuery("Meals").whereContainedIn("objectId", arrayPhotoId).findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> meals, ParseException e) {
                if (getActivity() == null)
                    return;
                if (e != null) {
                    MenuUtils.toast(mContext, mContext.getString(R.string.network_error));
                    return;
                }
                ArrayList<String> mealIds = new ArrayList<>();
                String strTapped = null;
                for (String strId : arrayPhotoId) {
                    for (ParseObject meal : meals) {
                        if (meal.getObjectId().equals(strId)) {
                            mealIds.add(meal.getString("mealID"));
                            if (strId.equals(strPhotoObjectId))
                                strTapped = meal.getString("mealID");
                        }
                    }
                }
                queryPhotos(mealIds, strTapped);
            }
        });
    }

    /**
     * Loads the page's photos with their owners and shops, and adds them to the group in the order
     * of the given ids (Photo ids, or with queryMeal the meals' mealIDs, a meal's photos in their
     * post order). Ids without a photo are skipped, so the jump goes to the tapped photo's place
     * among those found.
     */
    private void queryPhotos(final List<String> ids, final String strTapped) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
        query.whereContainedIn(boolQueryMeal ? "mealID" : "objectId", ids);
        query.include("user");
        query.include("restaurantPointer");
        query.orderByAscending("sortIndex");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (getActivity() == null)
                    return;
                if (e != null) {
                    MenuUtils.toast(mContext, mContext.getString(R.string.network_error));
                    return;
                }

                WallGroupInfo group = mWallList.get(0);
                int scrollIndex = 0;
                for (String strId : ids) {
                    int start = group.getWallInfoListSize();
                    for (ParseObject photo : list) {
                        if (strId.equals(boolQueryMeal ? photo.getString("mealID") : photo.getObjectId()))
                            group.addWallInfo(createContentView(photo, 0, strFrom));
                    }
                    if (strId.equals(strTapped) && group.getWallInfoListSize() > start)
                        scrollIndex = start;
                }
                group.setPhotoCount(group.getWallInfoListSize());
                mAdapter.setScrollIndex(scrollIndex);
                mAdapter.notifyDataSetChanged();
                showSlidingIndex(scrollIndex);
            }
        });
    }

    /**
     * Builds a row from a photo: its owner, shop, caption, category, counts and dates.
     */
    public Wallinfo createContentView(ParseObject photo, int i, String from) {
        Wallinfo wallinfo = new Wallinfo();
        wallinfo.set_photo_object(photo);

        if (photo.getParseUser("user") != null) {
            wallinfo.set_user_object_id(photo.getParseUser("user").getObjectId());
            wallinfo.set_user_name(photo.getParseUser("user").getString("displayName"));
        }
        ParseObject shop = photo.getParseObject("restaurantPointer");
        if (shop != null)
            wallinfo.setStrShopId(shop.getObjectId());
        if (photo.containsKey("restaurant"))
            wallinfo.set_shop_name(photo.getString("restaurant"));
        if (photo.getParseObject("meal") != null)
            wallinfo.setStrMealID(photo.getParseObject("meal").getObjectId());

        // "categoryString" and "userCreatedCategoryString" are joined, each part shown once,
        // e.g. "/Noodles" and "Spicy" give "Noodles  |  Spicy".
        String strCategory = photo.containsKey("categoryString") ? photo.getString("categoryString") : "";
        if (photo.containsKey("userCreatedCategoryString"))
            strCategory += "/" + photo.getString("userCreatedCategoryString");
        String strResult = "";
        ArrayList<String> shownParts = new ArrayList<>();
        for (String str : strCategory.split("/")) {
            if (str.length() > 0 && !shownParts.contains(str)) {
                shownParts.add(str);
                strResult = strResult.length() == 0 ? str : strResult + "  |  " + str;
            }
        }
        if (strResult.length() > 0)
            wallinfo.setStrCategory(strResult);

        if (photo.getCreatedAt() != null) {
            wallinfo.set_photo_created_date(photo.getCreatedAt());
            wallinfo.setStrPhotoCreateTime(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(photo.getCreatedAt()));
        }
        if (photo.getParseFile("image") != null)
            wallinfo.set_photo_uri(photo.getParseFile("image").getUrl());
        ParseFile videoFile = photo.getParseFile("video");
        if (videoFile != null) {
            wallinfo.setBoolVideo(true);
            wallinfo.setVideoUrl(videoFile.getUrl());
        }
        if (photo.containsKey("photoDescription"))
            wallinfo.set_caption_msg(photo.getString("photoDescription"));
        if (photo.containsKey("photoDescriptionExt"))
            wallinfo.setStrCaptionMsgExt(photo.getString("photoDescriptionExt"));

        wallinfo.set_like_num(Math.max(photo.getInt("likeCount"), 0));
        wallinfo.set_comment_num(Math.max(photo.getInt("commentCount"), 0));
        wallinfo.set_bookmark_num(Math.max(photo.getInt("favoriteCount"), 0));

        // The height of one caption line, measured with the caption's text settings, from which
        // the rows count the caption's lines.
        TextView tv = new TextView(mContext);
        tv.setText("A");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, mContext.getResources().getDisplayMetrics()), 1);
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wallinfo.singleLineHeight = tv.getMeasuredHeight();

        // The rows show the caption collapsed to the lines that fit the page (maxLine, as the
        // rows' refresh computes it), cut with "..." and a "Read more" when it has more lines.
        int maxLine = Math.max(1, Me.getPrefNewMaxLineCount() != 0 ? Me.getPrefNewMaxLineCount()
                : MenuUtils.returnMaxCaptionHeight(mContext) / wallinfo.singleLineHeight);
        String caption = wallinfo.get_caption_msg() == null ? "" : wallinfo.get_caption_msg();
        tv = new TextView(mContext);
        tv.setText(caption);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, mContext.getResources().getDisplayMetrics()), 1);
        tv.measure(View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wallinfo.setPhotoDescriptionMaxLine(maxLine);
        wallinfo.setPhotoDescriptionTotalLine(tv.getLineCount());
        wallinfo.setStrCompressPhotoDescription(tv.getLineCount() > maxLine
                ? caption.substring(0, Math.max(0, tv.getLayout().getLineEnd(maxLine - 1) - 3)) + "..." : caption);
        return wallinfo;
    }

    private SingleWallGroupItemRecyclerAdapter itemAdapter() {
        return mWallList.size() > 0 ? mWallList.get(0).singleWallGroupItemRecyclerAdapter : null;
    }

    /** Redraws the rows, whose follow buttons read the activity's following list. */
    public void checkFollow() {
        if (itemAdapter() != null)
            itemAdapter().notifyDataSetChanged();
    }

    /** Redraws the row at position after one of its comments changed. */
    public void calculateCommentTotalHeight(int position) {
        if (itemAdapter() != null)
            itemAdapter().notifyItemChanged(position);
    }

    /** Counts the photo's comments again and redraws its row. */
    public void queryCommentCount(final Wallinfo wallinfo) {
        if (wallinfo.get_photo_object() == null)
            return;
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
        query.whereEqualTo("photo", wallinfo.get_photo_object());
        query.whereEqualTo("type", "comment");
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    wallinfo.set_comment_num(count);
                    checkFollow();
                }
            }
        });
    }

    /** Puts the picked "@name " into the comment box of the row that opened the list. */
    public void setTagPosition(String strTag) {
        if (followingFromWhere >= 0 && followingFromWhere < mWallList.get(0).getWallInfoListSize()) {
            Wallinfo wallinfo = mWallList.get(0).getWallinfoLinkedList().get(followingFromWhere);
            wallinfo.strTag = strTag;
            wallinfo.setBoolTagPressed(true);
            wallinfo.setBoolEditTextTagChanged(true);
            if (itemAdapter() != null)
                itemAdapter().notifyItemChanged(followingFromWhere);
        }
        setFollowingListGone();
    }

    public void setFollowingListVisible(int fromWhere, int tagStartIndex) {
        followingFromWhere = fromWhere;
        lvFollowing.setVisibility(View.VISIBLE);
    }

    public void setFollowingListGone() {
        lvFollowing.setVisibility(View.GONE);
    }

    public void showTopShadow() {
        viewTopShadow.setVisibility(View.VISIBLE);
    }

    public void hideTopShadow() {
        viewTopShadow.setVisibility(View.GONE);
    }

    /** Shows "n/size" in the activity's bar for the photo at index. */
    public void showSlidingIndex(int index) {
        ((SearchPhotoPageViewActivity) mContext).checkShowPage(index + 1, mWallList.get(0).getWallInfoListSize());
    }

    public void showTextLike() {
        showText(tvShowLike, R.string.single_view_liked);
    }

    public void showTextBookmark() {
        showText(tvShowBookmark, R.string.single_view_bookmarked);
    }

    private void showText(final TextView textView, int stringId) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_in_out);
        textView.setText(mContext.getString(stringId));
        textView.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(animation);
    }

    public void sendMealEvent(String mealObjectId, boolean boolSinglePage) {
        MenuUtils.getFirebaseAnalyticsBundle(mContext, "MealEvent", boolSinglePage ? "SinglePage" : "Wall", mealObjectId);
    }

    /** The owner's menu with a shop: 0 edit, 2 delete, 3 share, 5 copy link, 6 shop info. */
    public void showSelfPhotoPopUpDialog(final Wallinfo wallinfo, int index) {
        final PopUpEditPhotoDialog dialog = PopUpEditPhotoDialog.newInstance(wallinfo.getBoolVideo());
        dialog.setListener(new PopUpEditPhotoDialog.Listener() {
            @Override
            public void returnData(int intSelect) {
                if (intSelect == 6)
                    navToShopInfo(wallinfo);
                else
                    handleSelfSelect(wallinfo, intSelect);
                dialog.dismiss();
            }
        });
        dialog.show(getParentFragmentManager(), "editDialog");
    }

    /** The owner's menu without a shop: 0 edit, 2 delete, 3 share, 5 copy link. */
    public void showSelfPhotoWithoutShopPopUpDialog(final Wallinfo wallinfo, int index) {
        final PopUpEditPhotoDialogWithoutShop dialog = PopUpEditPhotoDialogWithoutShop.newInstance(wallinfo.getBoolVideo());
        dialog.setListener(new PopUpEditPhotoDialogWithoutShop.Listener() {
            @Override
            public void returnData(int intSelect) {
                handleSelfSelect(wallinfo, intSelect);
                dialog.dismiss();
            }
        });
        dialog.show(getParentFragmentManager(), "editDialog");
    }

    private void handleSelfSelect(Wallinfo wallinfo, int intSelect) {
        if (intSelect == 0)
            navToEditPost(wallinfo);
        else if (intSelect == 2)
            deletePhoto(wallinfo);
        else if (intSelect == 3)
            sharePhotoUrl(wallinfo);
        else if (intSelect == 5)
            copyToClipboard(wallinfo);
    }

    /** Another user's menu: 0 shop info, 1 report, 4 copy link, 8 share. */
    public void showFriendPhotoPopUpDialog(final Wallinfo wallinfo) {
        PopupFriendPhotoDialog dialog = new PopupFriendPhotoDialog();
        dialog.setListener(new PopupFriendPhotoDialog.Listener() {
            @Override
            public void returnData(int intSelect) {
                handleFriendSelect(wallinfo, intSelect);
            }
        });
        dialog.show(getParentFragmentManager(), "editDialog");
    }

    public void showFriendPhotoWithoutShopPopUpDialog(final Wallinfo wallinfo) {
        PopupFriendPhotoDialogWithoutShop dialog = new PopupFriendPhotoDialogWithoutShop();
        dialog.setListener(new PopupFriendPhotoDialogWithoutShop.Listener() {
            @Override
            public void returnData(int intSelect) {
                handleFriendSelect(wallinfo, intSelect);
            }
        });
        dialog.show(getParentFragmentManager(), "editDialog");
    }

    private void handleFriendSelect(Wallinfo wallinfo, int intSelect) {
        if (intSelect == 0)
            navToShopInfo(wallinfo);
        else if (intSelect == 1)
            navToReport(wallinfo);
        else if (intSelect == 4)
            copyToClipboard(wallinfo);
        else if (intSelect == 8)
            sharePhotoUrl(wallinfo);
    }

    private void navToShopInfo(Wallinfo wallinfo) {
        if (wallinfo.get_photo_object() != null && wallinfo.getStrShopId() != null && wallinfo.getStrShopId().length() > 0) {
            Intent intent = new Intent(mContext, ShopInfoActivity.class);
            intent.putExtra("shop_id", wallinfo.getStrShopId());
            intent.putExtra("str_photo_id", wallinfo.get_photo_object().getObjectId());
            startActivity(intent);
        } else
            MenuUtils.toast(mContext, mContext.getString(R.string.no_shop_to_navigate));
    }

    private void navToReport(Wallinfo wallinfo) {
        if (wallinfo.get_photo_object() != null) {
            Intent intent = new Intent(mContext, ReportActivity.class);
            intent.putExtra("photo_object_id", wallinfo.get_photo_object().getObjectId());
            startActivity(intent);
        }
    }

    private void copyToClipboard(Wallinfo wallinfo) {
        if (wallinfo.get_photo_object() != null) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", "https://share.example/photos/" + wallinfo.get_photo_object().getObjectId()));
            MenuUtils.toast(mContext, mContext.getString(R.string.copied_to_clipboard));
        }
    }

    private void sharePhotoUrl(Wallinfo wallinfo) {
        if (wallinfo.get_photo_object() != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, "https://share.example/photos/" + wallinfo.get_photo_object().getObjectId());
            startActivity(Intent.createChooser(share, getString(R.string.photo_action_share_to_other_apps)));
        }
    }

    private void navToEditPost(Wallinfo wallinfo) {
        // Editing is refused while a meal upload is still running.
        if (AppPreferencesHelper.getPrefBoolUploadMeal()) {
            MenuUtils.toast(mContext, mContext.getString(R.string.menu_waiting_pic));
        } else if (wallinfo.get_photo_object() != null) {
            AppPreferencesHelper.setPrefAddRestaurant("");
            AppPreferencesHelper.setPrefBoolShopAddPhoto(false);
            AppPreferencesHelper.setPrefAddShop(false);
            AppPreferencesHelper.setPrefAddByGoogle(false);
            MenuUtils.clearDeletePhotoObjects();
            Intent intent = new Intent(mContext, EditMultiPostActivity.class);
            intent.putExtra("photo_object_id", wallinfo.get_photo_object().getObjectId());
            if (wallinfo.getStrMealID() != null && wallinfo.getStrMealID().length() > 0)
                intent.putExtra("meal_id", wallinfo.getStrMealID());
            startActivity(intent);
        }
    }

    /** Deletes the photo and drops its row; the page closes when no photo is left. */
    private void deletePhoto(final Wallinfo wallinfo) {
        if (wallinfo.get_photo_object() == null)
            return;
        AppPreferencesHelper.setPrefBoolDeletePhoto(true);
        wallinfo.get_photo_object().deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null && getActivity() != null) {
                    mWallList.get(0).getWallinfoLinkedList().remove(wallinfo);
                    checkFollow();
                    if (mWallList.get(0).getWallInfoListSize() == 0)
                        ((SearchPhotoPageViewActivity) mContext).performBack();
                }
            }
        });
    }
}
