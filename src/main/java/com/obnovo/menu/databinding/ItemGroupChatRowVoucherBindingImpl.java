/*
 * Keeps the voucher chat row's views in step with its chat: setChatData or invalidateAll set bits
 * in mDirtyFlags and ask for a rebind, and executeBindings later takes and clears those bits under
 * the lock. It then writes the voucher's cover image, shop name, end date, item and title into the
 * views. Bit 0x1 means the chat changed and 0x2 means a full refresh, and either one leads to the
 * same full rewrite. Every read walks chat, voucher and shop user with null checks, so a missing
 * link leaves the affected views blank.
 */
package com.obnovo.menu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obnovo.menu.BR;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.chat.Chat;
import com.obnovo.menu.utils.BindingAdapterHelper;

public class ItemGroupChatRowVoucherBindingImpl extends ItemGroupChatRowVoucherBinding  {

    /**
     * Maps ids of views that carry no binding expression to their slots in the bindings array; the
     * views with expressions fill slots 0 to 5.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_time_title, 6);
        sViewsWithIds.put(R.id.tv_time_title, 7);
        sViewsWithIds.put(R.id.cv_voucher_info, 8);
        sViewsWithIds.put(R.id.layout_voucher_detail, 9);
        sViewsWithIds.put(R.id.btn_show_voucher, 10);
        sViewsWithIds.put(R.id.iv_user_avatar_other_user, 11);
        sViewsWithIds.put(R.id.tv_chat_time_send_from_other_user, 12);
        sViewsWithIds.put(R.id.iv_user_avatar_self, 13);
        sViewsWithIds.put(R.id.tv_chat_time_send_from_self, 14);
    }

    /**
     * Finds the 15 views (slots 0 to 14) under root and hands the array to the second constructor.
     */
    public ItemGroupChatRowVoucherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    /**
     * Slot order differs from parameter order, so each cast picks its own slot: the button is slot
     * 10 and the voucher title slot 2; the 0 passed up means no observable fields are watched.
     */
    public ItemGroupChatRowVoucherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[11]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find these views, so they no longer hold lookup
        // markers.
        this.ivVoucherImage.setTag(null);
        this.layoutChatRootView.setTag(null);
        this.tvShopName.setTag(null);
        this.tvVoucherExpireDate.setTag(null);
        this.tvVoucherItemName.setTag(null);
        this.tvVoucherTitle.setTag(null);
        // Stores this binding on the root view so it can be found again from the view.
        setRootTag(root);
        // Schedules the first rebind so the views show the chat, or blanks, before any setter
        // runs.
        invalidateAll();
    }

    /**
     * Replaces all bits with 0x2, including the all-ones starting value, so the next
     * executeBindings rewrites every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, that is, a rebind was requested and executeBindings has not yet
     * run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.chatData; any other id returns false, and a value of the wrong type fails
     * the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.chatData == variableId) {
            setChatData((Chat) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is written before the bit is set, so a rebind that sees the bit also finds the new
     * chat; notifyPropertyChanged then informs observers.
     */
    @Override
    public void setChatData(@Nullable Chat ChatData) {
        this.mChatData = ChatData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.chatData);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so field changes never trigger a rebind here.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and zeroes the flags in one locked step, so a setter called during the pass sets
     * fresh bits and causes another pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Chat chatData = mChatData;
        java.lang.String chatDataVoucherTitle = null;
        java.lang.String chatDataVoucherEndDateTime = null;
        java.lang.String chatDataVoucherItem = null;
        java.lang.String chatDataVoucherShopUserName = null;
        com.obnovo.menu.model.voucher.Voucher chatDataVoucher = null;
        java.lang.String chatDataVoucherCoverUrl = null;
        com.obnovo.menu.model.user.ShopUser chatDataVoucherShopUser = null;

        // 0x3 covers both the chat bit and the full-refresh bit, so any pass with a bit set takes
        // this branch.
        if ((dirtyFlags & 0x3L) != 0) {



                // Example: a chat whose voucher is null leaves all five strings null, so the image
                // loader gets a null URL and all four texts are set to null.
                if (chatData != null) {
                    // read chatData.voucher
                    chatDataVoucher = chatData.getVoucher();
                }


                if (chatDataVoucher != null) {
                    // read chatData.voucher.coverUrl
                    chatDataVoucherCoverUrl = chatDataVoucher.getCoverUrl();
                    // read chatData.voucher.shopUser
                    chatDataVoucherShopUser = chatDataVoucher.getShopUser();
                    // read chatData.voucher.endDateTime
                    chatDataVoucherEndDateTime = chatDataVoucher.getEndDateTime();
                    // read chatData.voucher.item
                    chatDataVoucherItem = chatDataVoucher.getItem();
                    // read chatData.voucher.title
                    chatDataVoucherTitle = chatDataVoucher.getTitle();
                }


                // read chatData.voucher.shopUser.name
                chatDataVoucherShopUserName = (chatDataVoucherShopUser) != null ? chatDataVoucherShopUser.getName() : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Passes null as the third argument; how that value is treated is decided inside
            // BindingAdapterHelper.
            BindingAdapterHelper.loadImage(this.ivVoucherImage, chatDataVoucherCoverUrl, (java.lang.Boolean) null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShopName, chatDataVoucherShopUserName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVoucherExpireDate, chatDataVoucherEndDateTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVoucherItemName, chatDataVoucherItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVoucherTitle, chatDataVoucherTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): chatData
        flag 1 (0x2L): null
    flag mapping end*/
}
