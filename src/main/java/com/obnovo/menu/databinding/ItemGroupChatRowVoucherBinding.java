/*
 * Declares the view handles and the single chat variable for a chat row that shows a voucher card,
 * and offers inflate methods that build the row from its layout resource. Inflation goes through
 * ViewDataBinding.inflateInternal and returns a concrete subclass, which supplies setChatData and
 * passes every view into the constructor here. Callers set the chat, and on its next rebind the
 * binding copies voucher fields into the views.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.chat.Chat;
import com.google.android.material.button.MaterialButton;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Abstract so that the rebinding lives in a subclass; every view field is final and assigned once
 * in the constructor.
 */
public abstract class ItemGroupChatRowVoucherBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnShowVoucher;

  @NonNull
  public final CardView cvVoucherInfo;

  /**
   * Avatar and send-time views come in pairs, one for the other user and one for the local user;
   * the rebinding in this package writes no value to them.
   */
  @NonNull
  public final RoundedImageView ivUserAvatarOtherUser;

  @NonNull
  public final RoundedImageView ivUserAvatarSelf;

  @NonNull
  public final ImageView ivVoucherImage;

  @NonNull
  public final ConstraintLayout layoutChatRootView;

  @NonNull
  public final ConstraintLayout layoutTimeTitle;

  @NonNull
  public final ConstraintLayout layoutVoucherDetail;

  @NonNull
  public final TextView tvChatTimeSendFromOtherUser;

  @NonNull
  public final TextView tvChatTimeSendFromSelf;

  @NonNull
  public final TextView tvShopName;

  @NonNull
  public final TextView tvTimeTitle;

  @NonNull
  public final TextView tvVoucherExpireDate;

  @NonNull
  public final TextView tvVoucherItemName;

  @NonNull
  public final TextView tvVoucherTitle;

  /**
   * Current chat; the subclass's executeBindings reads its voucher, and getChatData returns
   * whatever setChatData last stored.
   */
  @Bindable
  public Chat mChatData;

  /**
   * Receives every view already looked up by the subclass; _localFieldCount is the number of
   * observable fields the binding tracks, and the shown subclass passes 0.
   */
  public ItemGroupChatRowVoucherBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnShowVoucher, CardView cvVoucherInfo, RoundedImageView ivUserAvatarOtherUser,
      RoundedImageView ivUserAvatarSelf, ImageView ivVoucherImage,
      ConstraintLayout layoutChatRootView, ConstraintLayout layoutTimeTitle,
      ConstraintLayout layoutVoucherDetail, TextView tvChatTimeSendFromOtherUser,
      TextView tvChatTimeSendFromSelf, TextView tvShopName, TextView tvTimeTitle,
      TextView tvVoucherExpireDate, TextView tvVoucherItemName, TextView tvVoucherTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShowVoucher = btnShowVoucher;
    this.cvVoucherInfo = cvVoucherInfo;
    this.ivUserAvatarOtherUser = ivUserAvatarOtherUser;
    this.ivUserAvatarSelf = ivUserAvatarSelf;
    this.ivVoucherImage = ivVoucherImage;
    this.layoutChatRootView = layoutChatRootView;
    this.layoutTimeTitle = layoutTimeTitle;
    this.layoutVoucherDetail = layoutVoucherDetail;
    this.tvChatTimeSendFromOtherUser = tvChatTimeSendFromOtherUser;
    this.tvChatTimeSendFromSelf = tvChatTimeSendFromSelf;
    this.tvShopName = tvShopName;
    this.tvTimeTitle = tvTimeTitle;
    this.tvVoucherExpireDate = tvVoucherExpireDate;
    this.tvVoucherItemName = tvVoucherItemName;
    this.tvVoucherTitle = tvVoucherTitle;
  }

  /**
   * Implementations store the chat, mark it dirty and request a rebind; null is accepted and
   * blanks the voucher views.
   */
  public abstract void setChatData(@Nullable Chat chatData);

  @Nullable
  public Chat getChatData() {
    return mChatData;
  }

  /**
   * Uses DataBindingUtil's default binding component and delegates to the four-argument form.
   */
  @NonNull
  public static ItemGroupChatRowVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes a caller-supplied component, inflates the voucher row layout and casts the result to
   * this type.
   */
  @NonNull
  @Deprecated
  public static ItemGroupChatRowVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGroupChatRowVoucherBinding>inflateInternal(inflater, R.layout.item_group_chat_row_voucher, root, attachToRoot, component);
  }
}
