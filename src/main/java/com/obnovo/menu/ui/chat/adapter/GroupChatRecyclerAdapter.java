/*
 * Binds a list of Chat messages to RecyclerView rows for a group chat screen. Each row becomes
 * either a voucher row, inflated through data binding and filled by VoucherInChatViewHolder, or a
 * shared row layout. The shared layout holds start-side variants for other senders and end-side
 * variants for the user's own messages, covering text, photo, shop card and voucher card, plus a
 * strip for official messages. For shared rows, onBindViewHolder first sets the date header, then
 * hides every variant, shows the one that fits the message, and sets spacing from the previous
 * row. Tap handlers re-read the list when tapped and start activities, open photo dialog
 * fragments, or save a photo to public Pictures storage.
 */
package com.obnovo.menu.ui.chat.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obnovo.menu.R;
import com.obnovo.menu.databinding.ItemGroupChatRowVoucherBinding;
import com.obnovo.menu.ui.chat.Chat;
import com.obnovo.menu.ui.chat.ChatPhotoActivity;
import com.obnovo.menu.ui.chat.PopUpChatPhotoDialogFragment;
import com.obnovo.menu.ui.chat.PopUpOfficialChatPhotoDialogFragment;
import com.obnovo.menu.ui.chat.PopUpRatingAddBongoDialogFragment;
import com.obnovo.menu.ui.chat.UserGroupChatActivity;
import com.obnovo.menu.ui.chat.adapter.viewholder.VoucherInChatViewHolder;
import com.obnovo.menu.ui.chat.viewmodel.UserGroupChatViewModel;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.URLSpanNoUnderline;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.voucher.legacy.LegacyVoucherActivity;
import com.joooonho.SelectableRoundedImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The list passed to the constructor is kept by reference, not copied. Every bind and every click
 * handler indexes into that same list, so the owner must notify the adapter after changing it.
 */
public class GroupChatRecyclerAdapter extends RecyclerView.Adapter<GroupChatRecyclerAdapter.ViewHolder>{

    /**
     * Used for resources, image loading and starting activities. The long-press handlers cast it
     * to UserGroupChatActivity to reach its fragment manager, so the adapter must be created with
     * that activity as its context.
     */
    public Context mContext;
    /**
     * Shared with the caller. Rows are read from it by bind position and again by
     * getAdapterPosition when tapped.
     */
    public final List<Chat> arrayList;
    /**
     * Resources of mContext, taken once in the constructor and used for the photo-saving toasts.
     */
    public Resources mResources;
    /**
     * Holds the most recently shown photo dialog; each long press replaces the reference with a
     * new instance.
     */
    public PopUpChatPhotoDialogFragment popUpChatPhotoDialogFragment;
    public PopUpOfficialChatPhotoDialogFragment popUpOfficialChatPhotoDialogFragment;
    /**
     * Loaded through FontCache in the constructor and may be null, which is why bind checks it
     * before applying it to the shop names.
     */
    public Typeface tfNotoSansMedium;
    public boolean isLongClick = false;

    /**
     * Passed to every VoucherInChatViewHolder this adapter creates.
     */
    public UserGroupChatViewModel viewModel;

    /**
     * Resolves the medium font once here, so every bind reuses the same Typeface instead of
     * looking it up per row.
     */
    public GroupChatRecyclerAdapter(Context mContext, UserGroupChatViewModel viewModel, List<Chat> dataSet) {
        this.mContext = mContext;
        arrayList = dataSet;
        this.mResources = mContext.getResources();
        this.viewModel = viewModel;
        tfNotoSansMedium = FontCache.get(this.mContext.getString(R.string.nato_sans_cjk_tc_medium_font), this.mContext);
    }

    /**
     * Caches the views of the shared row layout, once per inflated row. Fields ending in Start
     * belong to the left-side layout used for other senders, and fields ending in End belong to
     * the right-side layout used for the current user's own messages. onBindViewHolder switches
     * these variants on and off by visibility rather than inflating different layouts.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContentStart;
        public RoundedImageView ivContentStart;
        public RoundedImageView ivContentEnd;
        public RoundedImageView ivOtherUserProfile;
        public TextView tvContentEnd;
        public TextView tvTimeTitle;
        public TextView tvTimeStart;
        public TextView tvTimeEnd;
        public ProgressBar progressbarUpload;
        public RelativeLayout shopStartLayout;
        public RelativeLayout shopEndLayout;
        public TextView tvShopNameStart;
        public TextView tvShopNameEnd;
        public TextView tvShopAreaStart;
        public TextView tvShopAreaEnd;
        public TextView tvShopPeopleComeStart;
        public TextView tvShopPeopleComeEnd;
        public SelectableRoundedImageView ivShopPhotoStart;
        public SelectableRoundedImageView ivShopPhotoEnd;
        public RelativeLayout officialLayout;
        public TextView tvOfficial;
        public RoundedImageView ivOfficial;
        public TextView tvShopPhotoCountStart;
        public TextView tvShopPhotoCountEnd;
        public ImageView ivShopPhotoCountStart;
        public ImageView ivShopPhotoCountEnd;
        public TextView tvToShopActionStart;
        public TextView tvToShopActionEnd;
        public ImageView ivToShopActionStart;
        public ImageView ivToShopActionEnd;
        public RoundedImageView ivMyProfile;
        public ViewGroup timeTitleLayout;
        public RelativeLayout rootLayout;
        public RelativeLayout startContentLayout;
        public RelativeLayout endContentLayout;
        public RelativeLayout voucherStartLayout;
        public TextView tvVoucherStart;
        public RelativeLayout voucherEndLayout;
        public TextView tvVoucherEnd;
        public RelativeLayout voucherBtnStartLayout;
        public RelativeLayout voucherBtnEndLayout;

        /**
         * Runs findViewById for every field once, when the holder is created, so later binds never
         * search the view tree.
         */
        public ViewHolder(View view) {
            super(view);
            tvContentStart = view.findViewById(R.id.chat_row_text_start);
            ivContentStart = view.findViewById(R.id.chat_row_photo_start);
            ivContentEnd = view.findViewById(R.id.chat_row_photo_end);
            ivOtherUserProfile = view.findViewById(R.id.chat_row_avatar_start);
            tvContentEnd = view.findViewById(R.id.chat_row_text_end);
            tvTimeTitle = view.findViewById(R.id.tv_group_chat_time);
            tvTimeStart = view.findViewById(R.id.tv_group_chat_time_start);
            tvTimeEnd = view.findViewById(R.id.tv_group_chat_time_end);
            progressbarUpload = view.findViewById(R.id.chat_progress_bar);
            shopStartLayout = view.findViewById(R.id.chat_row_shop_layout_start);
            shopEndLayout = view.findViewById(R.id.chat_row_shop_layout_end);
            tvShopNameStart = view.findViewById(R.id.tv_shop_name_start);
            tvShopNameEnd = view.findViewById(R.id.tv_shop_name_end);
            tvShopAreaStart = view.findViewById(R.id.tv_shop_area_start);
            tvShopAreaEnd = view.findViewById(R.id.tv_shop_area_end);
            tvShopPeopleComeStart = view.findViewById(R.id.tv_shop_people_come_start);
            tvShopPeopleComeEnd = view.findViewById(R.id.tv_shop_people_come_end);
            ivShopPhotoStart = view.findViewById(R.id.iv_shop_image_start);
            ivShopPhotoEnd = view.findViewById(R.id.iv_shop_image_end);
            officialLayout = view.findViewById(R.id.official_layout);
            tvOfficial = view.findViewById(R.id.tv_chat_row_subtitle);
            ivOfficial = view.findViewById(R.id.chat_row_avatar_official);
            tvShopPhotoCountStart = view.findViewById(R.id.tv_shop_photo_count_start);
            tvShopPhotoCountEnd = view.findViewById(R.id.tv_shop_photo_count_end);
            ivShopPhotoCountStart = view.findViewById(R.id.iv_shop_photo_count_start);
            ivShopPhotoCountEnd = view.findViewById(R.id.iv_shop_photo_count_end);
            tvToShopActionStart = view.findViewById(R.id.tv_to_shop_action_start);
            tvToShopActionEnd = view.findViewById(R.id.tv_to_shop_action_end);
            ivToShopActionStart = view.findViewById(R.id.iv_to_shop_action_start);
            ivToShopActionEnd = view.findViewById(R.id.iv_to_shop_action_end);
            ivMyProfile = view.findViewById(R.id.chat_row_avatar_end);
            timeTitleLayout = view.findViewById(R.id.group_chat_time_layout);
            rootLayout = view.findViewById(R.id.root_layout);
            startContentLayout = view.findViewById(R.id.chat_row_start);
            endContentLayout = view.findViewById(R.id.chat_row_end);
            voucherStartLayout = view.findViewById(R.id.chat_row_voucher_layout_start);
            tvVoucherStart = view.findViewById(R.id.tv_voucher_title_start);
            voucherEndLayout = view.findViewById(R.id.chat_row_voucher_layout_end);
            tvVoucherEnd = view.findViewById(R.id.tv_voucher_title_end);
            voucherBtnStartLayout = view.findViewById(R.id.voucher_btn_layout_start);
            voucherBtnEndLayout = view.findViewById(R.id.voucher_btn_layout_end);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return 1 == viewType ? getVoucherViewHolder(parent) : getDefaultViewHolder(parent);
    }

    public final ViewHolder getVoucherViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself. The binding
        // and the shared view model go to the voucher holder.
        ItemGroupChatRowVoucherBinding binding = ItemGroupChatRowVoucherBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new VoucherInChatViewHolder(binding, viewModel);
    }

    public final ViewHolder getDefaultViewHolder(ViewGroup parent) {
        // Inflated with the parent for layout params but not attached, for the same reason as the
        // voucher layout.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_chat_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        Chat chat = arrayList.get(position);
        // Message type 8 is shown with the voucher row layout
        return 8 == chat.getMessageType() ?
                1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        Chat chat = arrayList.get(position);
        // The date header is set first because the margin code below reads timeTitleLayout
        // visibility to pick the row's top margin.
        setupTextOnTimeTitle(viewHolder, position);
        // Attached to both holder kinds, before the voucher branch returns.
        setupOnClinkOnOtherUserAvatar(viewHolder);

        // Voucher holders get their time label and avatar picked by sender side here, and the
        // holder binds the rest. The early return skips the shared-layout code and every click
        // handler attached further down.
        if (viewHolder instanceof VoucherInChatViewHolder) {
            boolean isSelf = chat.getBoolSelf();
            TextView tvChatTime = isSelf ? viewHolder.tvTimeEnd : viewHolder.tvTimeStart;
            ImageView ivAvatar = isSelf ? viewHolder.ivMyProfile : viewHolder.ivOtherUserProfile;
            setupChatTimeOnTarget(chat, tvChatTime);
            setupAvatar(chat, ivAvatar);
            onBindVoucher((VoucherInChatViewHolder) viewHolder, chat);
            return;
        } else {
            // When FontCache gave no font, the shop names keep the typeface from the layout.
            if(tfNotoSansMedium != null) {
                viewHolder.tvShopNameStart.setTypeface(tfNotoSansMedium);
                viewHolder.tvShopNameEnd.setTypeface(tfNotoSansMedium);
            }

            // A visible date header gets 20dp above the whole row. Otherwise the margin goes back
            // to 0, because the holder may still carry 20dp from an earlier bind. applyDimension
            // converts dp to pixels and the int cast truncates: 20dp at density 2.625 is 52.5,
            // which becomes 52 px.
            if(viewHolder.timeTitleLayout.getVisibility() == View.VISIBLE){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.rootLayout.getLayoutParams();
                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,  mContext.getResources().getDisplayMetrics());
                viewHolder.rootLayout.setLayoutParams(params);
            }
            else{
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.rootLayout.getLayoutParams();
                params.topMargin = 0;
                viewHolder.rootLayout.setLayoutParams(params);
            }

            // Only the last row gets a 20dp bottom margin. Every other position resets it to 0,
            // because a holder bound as the last row can later be reused for any other position.
            if(position == arrayList.size()-1){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.rootLayout.getLayoutParams();
                params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
                viewHolder.rootLayout.setLayoutParams(params);
            }
            else{
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.rootLayout.getLayoutParams();
                params.bottomMargin = 0;
                viewHolder.rootLayout.setLayoutParams(params);
            }

            // Both time labels are cleared; only the branch that matches the message sets one, so
            // the other side stays empty.
            viewHolder.tvTimeStart.setText("");
            viewHolder.tvTimeEnd.setText("");

            // Every content variant is hidden before the branches below reveal one. Without this,
            // a recycled row could still show a photo, shop card or voucher from its previous
            // message.
            viewHolder.ivContentStart.setVisibility(View.GONE);
            viewHolder.ivContentEnd.setVisibility(View.GONE);
            viewHolder.tvContentStart.setVisibility(View.GONE);
            viewHolder.tvContentEnd.setVisibility(View.GONE);

            viewHolder.shopStartLayout.setVisibility(View.GONE);
            viewHolder.shopEndLayout.setVisibility(View.GONE);
            viewHolder.tvContentStart.setText("");
            viewHolder.tvContentEnd.setText("");

            viewHolder.officialLayout.setVisibility(View.GONE);

            viewHolder.startContentLayout.setVisibility(View.GONE);
            viewHolder.endContentLayout.setVisibility(View.GONE);
            viewHolder.voucherStartLayout.setVisibility(View.GONE);
            viewHolder.voucherEndLayout.setVisibility(View.GONE);

            // Official messages use their own strip and hide both sender avatars. The start and
            // end content layouts stay hidden from the reset above.
            if (arrayList.get(position).isBoolOfficial()){
                viewHolder.ivOtherUserProfile.setVisibility(View.GONE);
                viewHolder.ivMyProfile.setVisibility(View.GONE);

                // The subtitle depends on the message type: 3 and 5 use fixed string resources, 6
                // shows the message content itself, and any other type leaves it empty.
                if(arrayList.get(position).getMessageType() == 3)
                viewHolder.tvOfficial.setText(mContext.getString(R.string.common_save_photo));
                else if(arrayList.get(position).getMessageType() == 5)
                    viewHolder.tvOfficial.setText(mContext.getString(R.string.forward_monthly));
                else if(arrayList.get(position).getMessageType() == 6){
                    viewHolder.tvOfficial.setText(arrayList.get(position).getStrContent());
                }
                else viewHolder.tvOfficial.setText("");

                // A null or empty photo URL falls back to the blank profile drawable. That also
                // replaces any image a recycled strip still shows.
                if(arrayList.get(position).getPhotoURL() != null && arrayList.get(position).getPhotoURL().length() > 0){
                    Glide.with(mContext).load(arrayList.get(position).getPhotoURL()).into(viewHolder.ivOfficial);
                }
                else {
                    viewHolder.ivOfficial.setImageResource(R.drawable.round_blank_profilenm);
                }

                viewHolder.officialLayout.setVisibility(View.VISIBLE);

                // The official strip gets a 20dp top margin under a visible date header and 15dp
                // otherwise.
                if(viewHolder.timeTitleLayout.getVisibility() == View.VISIBLE){
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.officialLayout.getLayoutParams();
                    params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,  mContext.getResources().getDisplayMetrics());
                    viewHolder.officialLayout.setLayoutParams(params);
                }
                else {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.officialLayout.getLayoutParams();
                    params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,  mContext.getResources().getDisplayMetrics());
                    viewHolder.officialLayout.setLayoutParams(params);
                }
            }
            else {
                // Own message: the end side is shown. The top margin below is set on both the
                // avatar and the content layout so the two stay aligned.
                if (arrayList.get(position).getBoolSelf()) {
                    viewHolder.ivOtherUserProfile.setVisibility(View.GONE);
                    viewHolder.ivMyProfile.setVisibility(View.VISIBLE);

                    viewHolder.startContentLayout.setVisibility(View.GONE);
                    viewHolder.endContentLayout.setVisibility(View.VISIBLE);

                    setupAvatarOnUser(chat, viewHolder.ivMyProfile);

                    // Spacing comes from the previous row. After an official message it is 20dp;
                    // after another of the user's own messages it is 8dp, so consecutive own
                    // messages sit close together; after someone else's message it is 30dp.
                    // Position 0 has no previous row and uses 20dp.
                    if( position > 0 ){
                        if(arrayList.get(position - 1).isBoolOfficial()){
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivMyProfile.getLayoutParams();
                            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,  mContext.getResources().getDisplayMetrics());
                            viewHolder.ivMyProfile.setLayoutParams(params);

                            ViewGroup.MarginLayoutParams paramsTwo = (ViewGroup.MarginLayoutParams) viewHolder.endContentLayout.getLayoutParams();
                            paramsTwo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,  mContext.getResources().getDisplayMetrics());
                            viewHolder.endContentLayout.setLayoutParams(paramsTwo);
                        }
                        else if(arrayList.get(position - 1).getBoolSelf()){
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivMyProfile.getLayoutParams();
                            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,  mContext.getResources().getDisplayMetrics());
                            viewHolder.ivMyProfile.setLayoutParams(params);

                            ViewGroup.MarginLayoutParams paramsTwo = (ViewGroup.MarginLayoutParams) viewHolder.endContentLayout.getLayoutParams();
                            paramsTwo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,  mContext.getResources().getDisplayMetrics());
                            viewHolder.endContentLayout.setLayoutParams(paramsTwo);
                        }
                        else {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivMyProfile.getLayoutParams();
                            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,  mContext.getResources().getDisplayMetrics());
                            viewHolder.ivMyProfile.setLayoutParams(params);

                            ViewGroup.MarginLayoutParams paramsTwo = (ViewGroup.MarginLayoutParams) viewHolder.endContentLayout.getLayoutParams();
                            paramsTwo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,  mContext.getResources().getDisplayMetrics());
                            viewHolder.endContentLayout.setLayoutParams(paramsTwo);
                        }
                    }
                    else {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivMyProfile.getLayoutParams();
                        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,  mContext.getResources().getDisplayMetrics());
                        viewHolder.ivMyProfile.setLayoutParams(params);

                        ViewGroup.MarginLayoutParams paramsTwo = (ViewGroup.MarginLayoutParams) viewHolder.endContentLayout.getLayoutParams();
                        paramsTwo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,  mContext.getResources().getDisplayMetrics());
                        viewHolder.endContentLayout.setLayoutParams(paramsTwo);
                    }
                } else {
                    // Message from someone else: the start side is shown, and its avatar opens the
                    // sender's profile through the listener attached earlier.
                    viewHolder.ivMyProfile.setVisibility(View.GONE);
                    viewHolder.ivOtherUserProfile.setVisibility(View.VISIBLE);

                    viewHolder.startContentLayout.setVisibility(View.VISIBLE);
                    viewHolder.endContentLayout.setVisibility(View.GONE);

                    setupAvatarOnOtherUser(chat, viewHolder.ivOtherUserProfile);

                    // Spacing comes from the previous row. After an official message it is 20dp
                    // and after an own message 30dp. After another sender's message it is 8dp for
                    // the same user id and 30dp for a different one. The first row uses 30dp. For
                    // example, three messages in a row from one user get 30, 8 and 8dp, so only
                    // the start of a run is spaced out.
                    if( position > 0 ) {
                        if (arrayList.get(position - 1).isBoolOfficial()) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivOtherUserProfile.getLayoutParams();
                            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
                            viewHolder.ivOtherUserProfile.setLayoutParams(params);

                            ViewGroup.MarginLayoutParams paramsTwo = (ViewGroup.MarginLayoutParams) viewHolder.startContentLayout.getLayoutParams();
                            paramsTwo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
                            viewHolder.startContentLayout.setLayoutParams(paramsTwo);

                        } else if (arrayList.get(position - 1).getBoolSelf()) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivOtherUserProfile.getLayoutParams();
                            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
                            viewHolder.ivOtherUserProfile.setLayoutParams(params);

                            ViewGroup.MarginLayoutParams paramsTwo = (ViewGroup.MarginLayoutParams) viewHolder.startContentLayout.getLayoutParams();
                            paramsTwo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
                            viewHolder.startContentLayout.setLayoutParams(paramsTwo);

                        } else {
                            // Compares the user ids of this row and the previous one; the current
                            // row's getStrUserId must be non-null here.
                            if(arrayList.get(position).getStrUserId().equals(arrayList.get(position - 1).getStrUserId())){
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivOtherUserProfile.getLayoutParams();
                                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
                                viewHolder.ivOtherUserProfile.setLayoutParams(params);

                                ViewGroup.MarginLayoutParams paramsTwo = (ViewGroup.MarginLayoutParams) viewHolder.startContentLayout.getLayoutParams();
                                paramsTwo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
                                viewHolder.startContentLayout.setLayoutParams(paramsTwo);

                            }
                            else {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivOtherUserProfile.getLayoutParams();
                                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
                                viewHolder.ivOtherUserProfile.setLayoutParams(params);

                                ViewGroup.MarginLayoutParams paramsTwo = (ViewGroup.MarginLayoutParams) viewHolder.startContentLayout.getLayoutParams();
                                paramsTwo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
                                viewHolder.startContentLayout.setLayoutParams(paramsTwo);
                            }
                        }
                    }
                    else {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.ivOtherUserProfile.getLayoutParams();
                        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,  mContext.getResources().getDisplayMetrics());
                        viewHolder.ivOtherUserProfile.setLayoutParams(params);

                        ViewGroup.MarginLayoutParams paramsTwo = (ViewGroup.MarginLayoutParams) viewHolder.startContentLayout.getLayoutParams();
                        paramsTwo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,  mContext.getResources().getDisplayMetrics());
                        viewHolder.startContentLayout.setLayoutParams(paramsTwo);
                    }
                }

                // Type 1 is plain text, shown on the sender's side with web addresses made
                // tappable and their underlines removed.
                if (arrayList.get(position).getMessageType() == 1) {

                    if (arrayList.get(position).getBoolSelf()) {
                        viewHolder.ivOtherUserProfile.setVisibility(View.GONE);
                        viewHolder.tvContentEnd.setVisibility(View.VISIBLE);

                        stripUnderlines(viewHolder.tvContentEnd, arrayList.get(position).getStrContent());

                        setupChatTimeOnTarget(chat, viewHolder.tvTimeEnd);
                    } else {
                        viewHolder.ivOtherUserProfile.setVisibility(View.VISIBLE);
                        viewHolder.tvContentStart.setVisibility(View.VISIBLE);

                        stripUnderlines(viewHolder.tvContentStart, arrayList.get(position).getStrContent());

                        setupChatTimeOnTarget(chat, viewHolder.tvTimeStart);
                    }
                } else if (arrayList.get(position).getMessageType() == 4) {
                    if (!arrayList.get(position).getBoolSelf()) {
                        viewHolder.ivOtherUserProfile.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ivContentStart.getLayoutParams();
                        params.width = arrayList.get(position).getPhotoWidth();
                        params.height = arrayList.get(position).getPhotoHeight();
                        viewHolder.ivContentStart.setLayoutParams(params);

                        viewHolder.ivContentStart.setVisibility(View.VISIBLE);
                        viewHolder.ivContentEnd.setVisibility(View.GONE);

                        // Glide is called only when both stored dimensions are positive. override
                        // makes Glide size the decoded image for those dimensions instead of
                        // measuring the view, which may still be laid out at its old size.
                        if (arrayList.get(position).getPhotoWidth() > 0 && arrayList.get(position).getPhotoHeight() > 0) {
                            Glide.with(mContext).load(arrayList.get(position).getPhotoURL()).apply(new RequestOptions().override(arrayList.get(position).getPhotoWidth(), arrayList.get(position).getPhotoHeight())).into(viewHolder.ivContentStart);
                        }

                        setupChatTimeOnTarget(chat, viewHolder.tvTimeStart);
                    } else {
                        viewHolder.ivOtherUserProfile.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ivContentEnd.getLayoutParams();
                        params.width = arrayList.get(position).getPhotoWidth();
                        params.height = arrayList.get(position).getPhotoHeight();
                        viewHolder.ivContentEnd.setLayoutParams(params);

                        viewHolder.ivContentStart.setVisibility(View.GONE);
                        viewHolder.ivContentEnd.setVisibility(View.VISIBLE);

                        if (arrayList.get(position).getPhotoWidth() > 0 && arrayList.get(position).getPhotoHeight() > 0) {
                            Glide.with(mContext).load(arrayList.get(position).getPhotoURL()).apply(new RequestOptions().override(arrayList.get(position).getPhotoWidth(), arrayList.get(position).getPhotoHeight())).into(viewHolder.ivContentEnd);
                        }

                        setupChatTimeOnTarget(chat, viewHolder.tvTimeEnd);
                    }

                } else if (arrayList.get(position).getMessageType() == 2) {
                    if (!arrayList.get(position).getBoolSelf()) {
                        if (arrayList.get(position).isBoolShopVerified()) {
                            viewHolder.tvShopAreaStart.setAlpha(1.0f);
                            viewHolder.tvShopNameStart.setAlpha(1.0f);
                            viewHolder.tvShopPeopleComeStart.setAlpha(1.0f);
                            viewHolder.tvShopPhotoCountStart.setAlpha(1.0f);
                            viewHolder.ivShopPhotoCountStart.setImageResource(R.drawable.screenshot_photo);
                            // The verified label is a string literal, while the unverified branch
                            // reads a string resource.
                            viewHolder.tvToShopActionStart.setText("查看店家");
                            viewHolder.ivToShopActionStart.setVisibility(View.VISIBLE);

                            ViewGroup.MarginLayoutParams toShopActionParams = (ViewGroup.MarginLayoutParams) viewHolder.tvToShopActionStart.getLayoutParams();
                            toShopActionParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23,  mContext.getResources().getDisplayMetrics());
                            viewHolder.tvToShopActionStart.setLayoutParams(toShopActionParams);

                            // A verified shop without a photo URL gets the placeholder drawable
                            // rather than a stale image.
                            if (arrayList.get(position).getStrShopPhotoUrl() != null && arrayList.get(position).getStrShopPhotoUrl().length() > 0) {
                                Glide.with(mContext).load(arrayList.get(position).getStrShopPhotoUrl()).into(viewHolder.ivShopPhotoStart);
                            } else {
                                viewHolder.ivShopPhotoStart.setImageResource(R.drawable.shop_cropimage);
                            }
                        } else {
                            viewHolder.ivShopPhotoStart.setImageResource(R.drawable.screenshot_shop_not_existed);
                            viewHolder.tvShopAreaStart.setAlpha(0.5f);
                            viewHolder.tvShopNameStart.setAlpha(0.5f);
                            viewHolder.tvShopPeopleComeStart.setAlpha(0.5f);
                            viewHolder.tvShopPhotoCountStart.setAlpha(0.5f);
                            viewHolder.ivShopPhotoCountStart.setImageResource(R.drawable.screenshot_camera);
                            viewHolder.tvToShopActionStart.setText(mContext.getString(R.string.shop_not_verified));
                            viewHolder.ivToShopActionStart.setVisibility(View.GONE);

                            ViewGroup.MarginLayoutParams toShopActionParams = (ViewGroup.MarginLayoutParams) viewHolder.tvToShopActionStart.getLayoutParams();
                            toShopActionParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,  mContext.getResources().getDisplayMetrics());
                            viewHolder.tvToShopActionStart.setLayoutParams(toShopActionParams);
                        }

                        // The name is the shop name, then a space and the branch when both are
                        // non-empty. With no name, the branch is not shown either.
                        if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                            viewHolder.tvShopNameStart.setText(arrayList.get(position).getStrShopName());

                            if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                                viewHolder.tvShopNameStart.append(" " + arrayList.get(position).getStrShopBranch());
                            }
                        } else {
                            viewHolder.tvShopNameStart.setText("");
                        }

                        // The area text is cleared first because it is built with append, which
                        // would otherwise add to the text from the previous bind. The result is
                        // level one alone, level two alone, or both joined by a comma: level one
                        // "A" and level two "B" give "A, B".
                        viewHolder.tvShopAreaStart.setText("");
                        if (arrayList.get(position).getStrShopAreaLevelOne() == null || arrayList.get(position).getStrShopAreaLevelOne().length() <= 0) {
                            if (arrayList.get(position).getStrShopAreaLevelTwo() != null && arrayList.get(position).getStrShopAreaLevelTwo().length() > 0) {
                                viewHolder.tvShopAreaStart.append(arrayList.get(position).getStrShopAreaLevelTwo());
                            }
                        } else {
                            viewHolder.tvShopAreaStart.append(arrayList.get(position).getStrShopAreaLevelOne());

                            if (arrayList.get(position).getStrShopAreaLevelTwo() != null && arrayList.get(position).getStrShopAreaLevelTwo().length() > 0) {
                                viewHolder.tvShopAreaStart.append(", " + arrayList.get(position).getStrShopAreaLevelTwo());
                            }
                        }

                        // The visitor count is concatenated before a fixed suffix. The photo count
                        // is turned into a String by concatenating it with an empty string,
                        // because setText with a bare int would be read as a resource id.
                        viewHolder.tvShopPeopleComeStart.setText(arrayList.get(position).getShopPeopleCount() + "人來過這裡.");

                        viewHolder.tvShopPhotoCountStart.setText("" + arrayList.get(position).getShopPhotoCount());

                        // The card is revealed only after all its fields are filled.
                        viewHolder.shopStartLayout.setVisibility(View.VISIBLE);

                        setupChatTimeOnTarget(chat, viewHolder.tvTimeStart);
                    } else {
                        // Own shop card: the same verification, name, area and count rules as
                        // above, applied to the End views.
                        if (arrayList.get(position).isBoolShopVerified()) {
                            viewHolder.tvShopAreaEnd.setAlpha(1.0f);
                            viewHolder.tvShopNameEnd.setAlpha(1.0f);
                            viewHolder.tvShopPeopleComeEnd.setAlpha(1.0f);
                            viewHolder.tvShopPhotoCountEnd.setAlpha(1.0f);
                            viewHolder.ivShopPhotoCountEnd.setImageResource(R.drawable.screenshot_photo);
                            viewHolder.tvToShopActionEnd.setText("查看店家");
                            viewHolder.ivToShopActionEnd.setVisibility(View.VISIBLE);

                            ViewGroup.MarginLayoutParams toShopActionParams = (ViewGroup.MarginLayoutParams) viewHolder.tvToShopActionEnd.getLayoutParams();
                            toShopActionParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, mContext.getResources().getDisplayMetrics());
                            viewHolder.tvToShopActionEnd.setLayoutParams(toShopActionParams);

                            if (arrayList.get(position).getStrShopPhotoUrl() != null && arrayList.get(position).getStrShopPhotoUrl().length() > 0) {
                                Glide.with(mContext).load(arrayList.get(position).getStrShopPhotoUrl()).into(viewHolder.ivShopPhotoEnd);
                            } else {
                                viewHolder.ivShopPhotoEnd.setImageResource(R.drawable.shop_cropimage);
                            }
                        } else {
                            viewHolder.ivShopPhotoEnd.setImageResource(R.drawable.screenshot_shop_not_existed);
                            viewHolder.tvShopAreaEnd.setAlpha(0.5f);
                            viewHolder.tvShopNameEnd.setAlpha(0.5f);
                            viewHolder.tvShopPeopleComeEnd.setAlpha(0.5f);
                            viewHolder.tvShopPhotoCountEnd.setAlpha(0.5f);
                            viewHolder.ivShopPhotoCountEnd.setImageResource(R.drawable.screenshot_camera);
                            viewHolder.tvToShopActionEnd.setText(mContext.getString(R.string.shop_not_verified));
                            viewHolder.ivToShopActionEnd.setVisibility(View.GONE);

                            ViewGroup.MarginLayoutParams toShopActionParams = (ViewGroup.MarginLayoutParams) viewHolder.tvToShopActionEnd.getLayoutParams();
                            toShopActionParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,  mContext.getResources().getDisplayMetrics());
                            viewHolder.tvToShopActionEnd.setLayoutParams(toShopActionParams);
                        }

                        if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                            viewHolder.tvShopNameEnd.setText(arrayList.get(position).getStrShopName());

                            if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                                viewHolder.tvShopNameEnd.append(" " + arrayList.get(position).getStrShopBranch());
                            }
                        } else {
                            viewHolder.tvShopNameEnd.setText("");
                        }

                        viewHolder.tvShopAreaEnd.setText("");
                        if (arrayList.get(position).getStrShopAreaLevelOne() == null || arrayList.get(position).getStrShopAreaLevelOne().length() <= 0) {
                            if (arrayList.get(position).getStrShopAreaLevelTwo() != null && arrayList.get(position).getStrShopAreaLevelTwo().length() > 0) {
                                viewHolder.tvShopAreaEnd.append(arrayList.get(position).getStrShopAreaLevelTwo());
                            }
                        } else {
                            viewHolder.tvShopAreaEnd.append(arrayList.get(position).getStrShopAreaLevelOne());

                            if (arrayList.get(position).getStrShopAreaLevelTwo() != null && arrayList.get(position).getStrShopAreaLevelTwo().length() > 0) {
                                viewHolder.tvShopAreaEnd.append(", " + arrayList.get(position).getStrShopAreaLevelTwo());
                            }
                        }

                        viewHolder.tvShopPeopleComeEnd.setText(arrayList.get(position).getShopPeopleCount() + "人來過這裡.");

                        viewHolder.tvShopPhotoCountEnd.setText("" + arrayList.get(position).getShopPhotoCount());

                        viewHolder.shopEndLayout.setVisibility(View.VISIBLE);

                        setupChatTimeOnTarget(chat, viewHolder.tvTimeEnd);
                    }
                } else if (arrayList.get(position).getMessageType() == 7) {
                    if (arrayList.get(position).getBoolSelf()) {
                        viewHolder.voucherEndLayout.setVisibility(View.VISIBLE);
                        viewHolder.tvVoucherEnd.setText(arrayList.get(position).getStrContent());

                        setupChatTimeOnTarget(chat, viewHolder.tvTimeEnd);
                    } else {
                        viewHolder.voucherStartLayout.setVisibility(View.VISIBLE);
                        viewHolder.tvVoucherStart.setText(arrayList.get(position).getStrContent());

                        setupChatTimeOnTarget(chat, viewHolder.tvTimeStart);
                    }
                }
            }
        }

        // A null or empty photo URL clears both image views, so a recycled holder does not keep an
        // old bitmap. This runs for every non-voucher row, whatever its type.
        if (arrayList.get(position).getPhotoURL() == null) {
            viewHolder.ivContentStart.setImageBitmap(null);
            viewHolder.ivContentEnd.setImageBitmap(null);
        }

        if (arrayList.get(position).getPhotoURL() != null && arrayList.get(position).getPhotoURL().length() == 0) {
            viewHolder.ivContentStart.setImageBitmap(null);
            viewHolder.ivContentEnd.setImageBitmap(null);
        }

        // A message that is still uploading shows its photo on the end side, sized from its stored
        // dimensions, with the progress bar visible. This runs after the type branches and can
        // override what they set.
        if (arrayList.get(position).getBoolUpload()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ivContentEnd.getLayoutParams();
            params.width = arrayList.get(position).getPhotoWidth();
            params.height = arrayList.get(position).getPhotoHeight();
            viewHolder.ivContentEnd.setLayoutParams(params);
            viewHolder.ivContentStart.setVisibility(View.GONE);
            viewHolder.ivContentEnd.setVisibility(View.VISIBLE);
            viewHolder.progressbarUpload.setVisibility(View.VISIBLE);

        } else {
            viewHolder.progressbarUpload.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind. They read getAdapterPosition when tapped rather
        // than the bound position, because rows can move after binding. The range check skips rows
        // that are no longer in the adapter, which report -1, and positions past the list's end.
        viewHolder.ivContentStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    navToChatPhotoView(viewHolder.getAdapterPosition());
                }
            }
        });

        viewHolder.ivContentEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    navToChatPhotoView(viewHolder.getAdapterPosition());
                }
            }
        });

        // Long press on another sender's photo. When the signed-in Parse user is the official
        // account, the dialog's selection 0 saves the photo and selection 1 opens the rating
        // dialog for that message's sender. For any other user, only selection 0 does anything.
        // ParseUser.getCurrentUser must be non-null here.
        viewHolder.ivContentStart.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                if (ParseUser.getCurrentUser().getObjectId().equals(mContext.getString(R.string.official_account_id))) {
                    PopUpOfficialChatPhotoDialogFragment.Listener listener = new PopUpOfficialChatPhotoDialogFragment.Listener() {
                        @Override
                        public void returnData(int selection) {
                            if (selection == 0) {
                                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                    downloadPhoto(viewHolder.getAdapterPosition());
                                }

                            } else if (selection == 1) {
                                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                    // The rating dialog is opened only when the message has a
                                    // non-empty sender id.
                                    if (arrayList.get(viewHolder.getAdapterPosition()).getStrUserId() != null && arrayList.get(viewHolder.getAdapterPosition()).getStrUserId().length() > 0) {
                                        PopUpRatingAddBongoDialogFragment ratingDialog = PopUpRatingAddBongoDialogFragment.newInstance(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());
                                        ratingDialog.show(((UserGroupChatActivity) mContext).getSupportFragmentManager(), "ratingDialog");
                                    }
                                }
                            }
                        }
                    };

                    popUpOfficialChatPhotoDialogFragment = new PopUpOfficialChatPhotoDialogFragment();
                    popUpOfficialChatPhotoDialogFragment.setListener(listener);
                    popUpOfficialChatPhotoDialogFragment.show(((UserGroupChatActivity) mContext).getSupportFragmentManager(), "photoDialog");
                } else {
                    PopUpChatPhotoDialogFragment.Listener listener = new PopUpChatPhotoDialogFragment.Listener() {
                        @Override
                        public void returnData(int selection) {
                            if (selection == 0) {
                                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                    downloadPhoto(viewHolder.getAdapterPosition());
                                }
                            }
                        }
                    };

                    popUpChatPhotoDialogFragment = new PopUpChatPhotoDialogFragment();
                    popUpChatPhotoDialogFragment.setListener(listener);
                    popUpChatPhotoDialogFragment.show(((UserGroupChatActivity) mContext).getSupportFragmentManager(), "photoDialog");
                }

                // Returning true marks the long press as handled, so the view's click listener
                // does not also fire.
                return true;
            }
        });

        // Own photos always get the plain dialog, even when the signed-in user is the official
        // account.
        viewHolder.ivContentEnd.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {

                PopUpChatPhotoDialogFragment.Listener listener = new PopUpChatPhotoDialogFragment.Listener() {
                    @Override
                    public void returnData(int selection) {
                        if (selection == 0) {
                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                downloadPhoto(viewHolder.getAdapterPosition());
                            }
                        }
                    }
                };

                popUpChatPhotoDialogFragment = new PopUpChatPhotoDialogFragment();
                popUpChatPhotoDialogFragment.setListener(listener);
                popUpChatPhotoDialogFragment.show(((UserGroupChatActivity) mContext).getSupportFragmentManager(), "photoDialog");

                return true;
            }
        });

        // Tapping a shop card opens the shop only when it is verified; otherwise a toast explains
        // that the shop is not verified.
        viewHolder.shopStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if (arrayList.get(viewHolder.getAdapterPosition()).isBoolShopVerified()) {
                        navToShopInfo(arrayList.get(viewHolder.getAdapterPosition()).getStrShopId());
                    } else {
                        MenuUtils.toast(mContext, mContext.getString(R.string.shop_not_verified_explain));
                    }
                }
            }
        });

        viewHolder.shopEndLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if (arrayList.get(viewHolder.getAdapterPosition()).isBoolShopVerified()) {
                        navToShopInfo(arrayList.get(viewHolder.getAdapterPosition()).getStrShopId());
                    } else {
                        MenuUtils.toast(mContext, mContext.getString(R.string.shop_not_verified_explain));
                    }
                }
            }
        });

        // Voucher buttons open the legacy voucher screen only when the message carries a non-empty
        // legacy voucher id.
        viewHolder.voucherBtnStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() &&
                        arrayList.get(viewHolder.getAdapterPosition()).getLegacyVoucherID() != null &&
                        arrayList.get(viewHolder.getAdapterPosition()).getLegacyVoucherID().length() > 0) {
                    navToLegacyVoucher(arrayList.get(viewHolder.getAdapterPosition()).getLegacyVoucherID());
                }
            }
        });

        viewHolder.voucherBtnEndLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() &&
                        arrayList.get(viewHolder.getAdapterPosition()).getLegacyVoucherID() != null &&
                        arrayList.get(viewHolder.getAdapterPosition()).getLegacyVoucherID().length() > 0) {
                    navToLegacyVoucher(arrayList.get(viewHolder.getAdapterPosition()).getLegacyVoucherID());
                }
            }
        });
    }

    /**
     * Shows a date header when the row is the first one or falls on a different calendar day from
     * the previous row. Days are compared by year, month and day in the device's default time
     * zone. The label is the today string for the current day, month/day for another day this
     * year, and year/month/day for other years. MONTH is zero-based and nothing is padded, so
     * March 5 prints "3/5".
     */
    public final void setupTextOnTimeTitle(@NonNull ViewHolder viewHolder, int position) {
        if (position == 0) {
            // Without a date at position 0, this method sets neither header text nor visibility
            // here.
            if (arrayList.size() > 0 && arrayList.get(position).getDate() != null) {

                Date chatRowDate = arrayList.get(position).getDate();
                Calendar chatRowCalendar = Calendar.getInstance();
                chatRowCalendar.setTime(chatRowDate);
                Calendar now = Calendar.getInstance();

                if (chatRowCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && chatRowCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) && chatRowCalendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                    viewHolder.tvTimeTitle.setText(mContext.getString(R.string.ui_time_today));
                } else {
                    String strYear = "" + chatRowCalendar.get(Calendar.YEAR);
                    String strDay = "" + chatRowCalendar.get(Calendar.DAY_OF_MONTH);
                    String strMonth = "" + (chatRowCalendar.get(Calendar.MONTH)+1);

                    if (chatRowCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {

                        viewHolder.tvTimeTitle.setText(strMonth + "/" + strDay);
                    } else {
                        viewHolder.tvTimeTitle.setText(strYear + "/" + strMonth + "/" + strDay);
                    }
                }

                viewHolder.timeTitleLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Later rows read both this row's and the previous row's dates; both must be non-null
            // for setTime.
            Date chatRowDate = arrayList.get(position).getDate();
            Calendar chatRowCalendar = Calendar.getInstance();
            chatRowCalendar.setTime(chatRowDate);

            Date chatBeforeRodeDate = arrayList.get(position - 1).getDate();
            Calendar chatBeforeRowCalendar = Calendar.getInstance();
            chatBeforeRowCalendar.setTime(chatBeforeRodeDate);

            // On the same day as the previous row, the header is cleared and hidden, so only the
            // first message of each day carries one.
            if (chatRowCalendar.get(Calendar.YEAR) == chatBeforeRowCalendar.get(Calendar.YEAR) && chatRowCalendar.get(Calendar.MONTH) == chatBeforeRowCalendar.get(Calendar.MONTH) && chatRowCalendar.get(Calendar.DAY_OF_MONTH) == chatBeforeRowCalendar.get(Calendar.DAY_OF_MONTH)) {
                viewHolder.tvTimeTitle.setText("");
                viewHolder.timeTitleLayout.setVisibility(View.GONE);
            } else {
                Calendar now = Calendar.getInstance();
                // Today is judged against the device clock at bind time, so the label can change
                // on a later bind after midnight.
                if (chatRowCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && chatRowCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) && chatRowCalendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                    viewHolder.tvTimeTitle.setText(mContext.getString(R.string.ui_time_today));
                } else {
                    String strYear = "" + chatRowCalendar.get(Calendar.YEAR);
                    String strDay = "" + chatRowCalendar.get(Calendar.DAY_OF_MONTH);
                    String strMonth = "" + (chatRowCalendar.get(Calendar.MONTH)+1);

                    if (chatRowCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {

                        viewHolder.tvTimeTitle.setText(strMonth + "/" + strDay);
                    } else {
                        viewHolder.tvTimeTitle.setText(strYear + "/" + strMonth + "/" + strDay);
                    }
                }

                viewHolder.timeTitleLayout.setVisibility(View.VISIBLE);
            }
        }

        // Checked last so it overrides whatever date label was chosen above; it also forces the
        // header visible even on a same-day row.
        if(arrayList.get(position).isBoolNewMessage()){
            viewHolder.tvTimeTitle.setText("未讀訊息");
            viewHolder.timeTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the sender's profile when a start-side avatar is tapped and the message has a
     * non-empty user id. The row is looked up again at tap time.
     */
    private void setupOnClinkOnOtherUserAvatar(@NonNull ViewHolder viewHolder) {
        viewHolder.ivOtherUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if (arrayList.get(viewHolder.getAdapterPosition()).getStrUserId() != null && arrayList.get(viewHolder.getAdapterPosition()).getStrUserId().length() > 0) {
                        navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).getStrUserId());
                    }
                }
            }
        });
    }

    /**
     * Formats the hour unpadded and the minutes padded to two digits, in the device's default time
     * zone: 9:05 prints "9:05" and 14:30 prints "14:30". chat.getDate must be non-null.
     */
    public final void setupChatTimeOnTarget(Chat chat, TextView tvChatTime) {
        Date chatDate = chat.getDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(chatDate);
        String timeFormat = "%02d";
        tvChatTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format(timeFormat, calendar.get(Calendar.MINUTE)));
    }

    /**
     * Routes to the own-user or other-user avatar loader by getBoolSelf. The voucher path uses it
     * after it has already picked the target view by the same flag.
     */
    public final void setupAvatar(Chat chat, ImageView imageView) {
        if (chat.getBoolSelf()) {
            setupAvatarOnUser(chat, imageView);
        } else {
            setupAvatarOnOtherUser(chat, imageView);
        }
    }

    public final void setupAvatarOnUser(Chat chat, ImageView imageView) {
        // Loads the sender's photo URL with Picasso, or shows the blank profile drawable when the
        // URL is null or empty.
        if (chat.getStrFromUserPhotoUrl() != null && !chat.getStrFromUserPhotoUrl().isEmpty()) {
            Uri uri = Uri.parse(chat.getStrFromUserPhotoUrl());
            Picasso.with(mContext).load(uri).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.round_blank_profilenm);
        }
    }

    /**
     * The official account id always gets the fixed profile drawable. For anyone else a null or
     * empty photo URL falls back to the blank profile drawable. getStrUserId must be non-null.
     */
    public final void setupAvatarOnOtherUser(Chat chat, ImageView imageView) {
        if (chat.getStrUserId().equals(mContext.getString(R.string.official_account_id))) {
            imageView.setImageResource(R.drawable.profile);
        } else if (chat.getStrFromUserPhotoUrl() != null && !chat.getStrFromUserPhotoUrl().isEmpty()) {
            Uri uri = Uri.parse(chat.getStrFromUserPhotoUrl());
            Picasso.with(mContext).load(uri).into(imageView);
        } else {
            // Cancelling first stops a Picasso load still pending on this recycled view from
            // replacing the placeholder when it finishes.
            Picasso.with(mContext).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.round_blank_profilenm);
        }
    }

    /**
     * Delegates all voucher-row content to the holder's own bind.
     */
    public final void onBindVoucher(VoucherInChatViewHolder viewHolder, Chat chat) {
        viewHolder.onBind(chat);
    }

    /**
     * Sets the text, lets Linkify wrap web addresses in URLSpan, then copies the text into a new
     * SpannableString. Each URLSpan is swapped for a URLSpanNoUnderline with the same URL and
     * range, and the result is set back. Text without web addresses yields an empty array and is
     * set back unchanged.
     */
    public final void stripUnderlines(TextView textView, String strContent) {
        textView.setText(strContent);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        Spannable s = new SpannableString(textView.getText());
        // The spans are collected into an array before the loop, so removing them inside the loop
        // does not disturb iteration.
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            // The replacement span uses flags 0; the original span's flags are not carried over.
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    @Override
    public int getItemCount() {
        // Counts rows of both view types.
        return arrayList.size();
    }

    public final void navToShopInfo(String strShopId) {
        // A null or empty shop id shows a generic error toast instead of starting the activity.
        if (strShopId != null && strShopId.length() > 0) {
            Intent intent = new Intent(mContext, ShopInfoActivity.class);
            intent.putExtra("shop_id", strShopId);
            // Always asks the shop screen to show its bookmark tutorial extra as true.
            intent.putExtra("show_bookmark_tutorial", true);
            mContext.startActivity(intent);
        } else {
            MenuUtils.toast(mContext, mContext.getString(R.string.something_wrong));
        }
    }

    /**
     * Starts the profile screen with the user id as its only extra. The only caller has already
     * checked that the id is non-empty.
     */
    public final void navToFriendAccount(String strUserId) {
        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", strUserId);
        mContext.startActivity(intent);
    }

    public final void navToChatPhotoView(int position) {
        // The photo viewer receives the URL and the stored pixel width and height. Rows without a
        // URL do nothing when tapped.
        if (arrayList.get(position).getPhotoURL() != null && arrayList.get(position).getPhotoURL().length() > 0) {
            Intent intent = new Intent(mContext, ChatPhotoActivity.class);
            intent.putExtra("url", arrayList.get(position).getPhotoURL());
            intent.putExtra("width", arrayList.get(position).getPhotoWidth());
            intent.putExtra("height", arrayList.get(position).getPhotoHeight());
            mContext.startActivity(intent);
        }
    }

    public final void navToLegacyVoucher(String voucherId) {
        // Passes the voucher id through unchanged; both callers have already checked that it is
        // non-empty.
        Intent intent = new Intent(mContext, LegacyVoucherActivity.class);
        intent.putExtra("voucher_id", voucherId);
        mContext.startActivity(intent);
    }

    /**
     * Shows a starting toast, then has Glide fetch the photo as a Bitmap asynchronously. The file
     * is written in onResourceReady once the bitmap arrives, so this method returns before
     * anything is saved. Rows without a photo URL do nothing.
     */
    public final void downloadPhoto(int position) {
        if (arrayList.get(position).getPhotoURL() != null && arrayList.get(position).getPhotoURL().length() > 0) {
            MenuUtils.toast(mContext, mResources.getString(R.string.save_photo_description));

            Glide.with(mContext).asBitmap().load(arrayList.get(position).getPhotoURL()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // 1 requests an image file
                    File pictureFile = getOutputMediaFile(1);

                    // A null file means the folder could not be created; the save stops without a
                    // second toast.
                    if (pictureFile == null) {
                        return;
                    }

                    try {
                        FileOutputStream fos = new FileOutputStream(pictureFile);
                        // Compressed as JPEG at quality 90 out of 100.
                        resource.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                        fos.close();

                        // Success is reported once the file is written, before the MediaStore
                        // insert.
                        MenuUtils.toast(mContext, mResources.getString(R.string.save_photo_success));

                        // Registers the saved file's path with MediaStore so that galleries can
                        // list it. DATE_TAKEN is the save time, not when the photo was taken.
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        values.put(MediaStore.MediaColumns.DATA, pictureFile.getAbsolutePath());

                        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception e) {
                        // Any exception while writing the file or inserting the record ends here
                        // with a generic error toast.
                        MenuUtils.toast(mContext, mResources.getString(R.string.something_wrong));
                    }
                }
            });
        }
    }

    // type 1 is an image, type 2 a video
    public static File getOutputMediaFile(int type) {
        // Files go into a MENU folder under the shared public Pictures directory. The folder is
        // created on first use, and null is returned if that fails.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MENU");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // A per-second timestamp in the default locale and time zone. Names look like IMG_
        // followed by eight date digits, an underscore, six time digits, then .jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;

        if(type == 1){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        } else if(type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
        } else {
            // Any type other than 1 or 2 returns null, which downloadPhoto treats the same as a
            // failed folder.
            return null;
        }

        return mediaFile;
    }
}
