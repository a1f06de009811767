/*
 * Declares the views of a row in a share list (a checkbox, a chat image and a chat name) and two
 * bindable variables: the chat to show and the view model used to classify it. The subclass reads
 * both in its rebind, so either setter can change which image is shown. The inflate methods build
 * the row from its layout resource and return the subclass instance.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnovo.menu.R;
import com.obnovo.menu.model.chat.ShareableUserChat;
import com.obnovo.menu.ui.sharing.viewmodel.ShareInMenuTalkViewModel;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * View fields are final and set once by the constructor from views the subclass has already found.
 */
public abstract class ItemSharingInMenuTalkBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCheckBox cbSelectedStatus;

  @NonNull
  public final ImageView ivChatImage;

  @NonNull
  public final TextView tvChatName;

  /**
   * Consulted during rebind to decide, from the chat's type, which placeholder drawable the image
   * gets.
   */
  @Bindable
  public ShareInMenuTalkViewModel mViewModel;

  /**
   * Chat whose title and thumbnail fill the row; null leaves them blank.
   */
  @Bindable
  public ShareableUserChat mShareableChat;

  /**
   * The checkbox is only held here; the shown rebinding never sets its checked state.
   */
  public ItemSharingInMenuTalkBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCheckBox cbSelectedStatus, ImageView ivChatImage,
      TextView tvChatName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbSelectedStatus = cbSelectedStatus;
    this.ivChatImage = ivChatImage;
    this.tvChatName = tvChatName;
  }

  public abstract void setViewModel(@Nullable ShareInMenuTalkViewModel viewModel);

  @Nullable
  public ShareInMenuTalkViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setShareableChat(@Nullable ShareableUserChat shareableChat);

  @Nullable
  public ShareableUserChat getShareableChat() {
    return mShareableChat;
  }

  /**
   * Delegates with the default component from DataBindingUtil.
   */
  @NonNull
  public static ItemSharingInMenuTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the sharing row layout with a caller-supplied component and casts the result to this
   * type.
   */
  @NonNull
  @Deprecated
  public static ItemSharingInMenuTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSharingInMenuTalkBinding>inflateInternal(inflater, R.layout.item_sharing_in_menu_talk, root, attachToRoot, component);
  }
}
