/*
 * Fills a share-list row from two inputs, a chat and a view model, tracked by separate dirty bits:
 * 0x1 for the chat, 0x2 for the view model and 0x4 for a full refresh. executeBindings reloads the
 * title and thumbnail only when the chat or a full refresh is pending, but recomputes the
 * placeholder drawable whenever any bit is set, since that drawable depends on both inputs. The
 * view model decides from the chat's type which of two drawables applies, and the drawable is
 * applied only when the thumbnail URL is empty.
 */
package com.obnovo.menu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obnovo.menu.BR;
import com.obnovo.menu.R;
import com.obnovo.menu.model.chat.ShareableUserChat;
import com.obnovo.menu.ui.sharing.viewmodel.ShareInMenuTalkViewModel;

public class ItemSharingInMenuTalkBindingImpl extends ItemSharingInMenuTalkBinding  {

    /**
     * Only the checkbox has no binding expression, so it alone is found by id, into slot 3.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cb_selected_status, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Finds four views: root in slot 0, image in 1, name in 2, checkbox in 3.
     */
    public ItemSharingInMenuTalkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    public ItemSharingInMenuTalkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.ivChatImage.setTag(null);
        // The root layout has no public field in the parent, so it is kept here in order to clear
        // its tag.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvChatName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only 0x4, replacing the all-ones starting value; 0x4 falls inside both the 0x7 and 0x5
     * masks, so every view is rewritten.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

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
     * Dispatches on BR ids to the two setters; an unknown id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.shareableChat == variableId) {
            setShareableChat((com.obnovo.menu.model.chat.ShareableUserChat) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.obnovo.menu.ui.sharing.viewmodel.ShareInMenuTalkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 reaches both the 0x7 and 0x5 blocks, so a new chat updates text, thumbnail and
     * drawable.
     */
    @Override
    public void setShareableChat(@Nullable ShareableUserChat ShareableChat) {
        this.mShareableChat = ShareableChat;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.shareableChat);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is only in the 0x7 mask, so a new view model recomputes the drawable but leaves
     * title and thumbnail untouched.
     */
    @Override
    public void setViewModel(@Nullable ShareInMenuTalkViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Flags are taken and cleared under the lock before any view is touched, so a setter called
     * mid-pass causes another rebind.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obnovo.menu.model.chat.ShareableUserChat shareableChat = mShareableChat;
        int shareableChatType = 0;
        java.lang.String shareableChatChatThumbnailUrl = null;
        com.obnovo.menu.ui.sharing.viewmodel.ShareInMenuTalkViewModel viewModel = mViewModel;
        java.lang.String shareableChatTitle = null;
        android.graphics.drawable.Drawable ivChatImageDrawable = null;
        boolean viewModelIsTypeOfUserChatShareableChatType = false;

        if ((dirtyFlags & 0x7L) != 0) {



                // With a null chat the type stays 0, and that 0 is still passed to the view model.
                if (shareableChat != null) {
                    // read shareableChat.type
                    shareableChatType = shareableChat.getType();
                }


                // With a null view model the test stays false, so the second drawable is chosen.
                if (viewModel != null) {
                    // read viewModel.isTypeOfUserChat(shareableChat.type)
                    viewModelIsTypeOfUserChatShareableChatType = viewModel.isTypeOfUserChat(shareableChatType);
                }
            // Records the outcome in the local flag copy as 0x10 for true and 0x8 for false; this
            // check repeats the outer mask and so always passes here.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelIsTypeOfUserChatShareableChatType) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // user chats and other chats get different drawables
                ivChatImageDrawable = ((viewModelIsTypeOfUserChatShareableChatType) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(ivChatImage.getContext(), 2131231427)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(ivChatImage.getContext(), 2131231165)));
        }

        // Example: with the chat bit set and a chat whose title is set and whose thumbnail URL is
        // non-empty, both are read here, the image is loaded and the drawable step below is
        // skipped.
        if ((dirtyFlags & 0x5L) != 0) {

                if (shareableChat != null) {
                    // read shareableChat.chatThumbnailUrl
                    shareableChatChatThumbnailUrl = shareableChat.getChatThumbnailUrl();
                    // read shareableChat.title
                    shareableChatTitle = shareableChat.getTitle();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Passes true as the third argument to the image loader, where the voucher rows pass
            // null.
            com.obnovo.menu.utils.BindingAdapterHelper.loadImage(this.ivChatImage, shareableChatChatThumbnailUrl, (java.lang.Boolean) true);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvChatName, shareableChatTitle);
        }
        // Runs after loadImage, which clears the ImageView when there is no thumbnail URL, so a
        // chat without a thumbnail shows this drawable. If only viewModel changed, the URL is not
        // read, so the drawable is set and the thumbnail is not reloaded.
        if ((dirtyFlags & 0x7L) != 0 && android.text.TextUtils.isEmpty(shareableChatChatThumbnailUrl)) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivChatImage, ivChatImageDrawable);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shareableChat
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.isTypeOfUserChat(shareableChat.type) is false
        flag 4 (0x10L): viewModel.isTypeOfUserChat(shareableChat.type) is true
    flag mapping end*/
}
