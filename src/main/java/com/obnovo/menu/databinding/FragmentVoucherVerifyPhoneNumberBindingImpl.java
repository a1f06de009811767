/*
 * Pushes a VoucherVerifyPhoneNumberViewModel into the phone-number EditText as a maximum length
 * plus a text-changed callback that forwards edits to the model. setViewModel and invalidateAll
 * set bits in mDirtyFlags and request a rebind. executeBindings later reads and clears those bits
 * under the object lock and reapplies both settings whenever either bit is set. No observed fields
 * are registered, so only a new model or a full invalidate updates the views. One
 * OnTextChangedImpl is created lazily and reused, with its target swapped on each pass.
 */
package com.obnovo.menu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obnovo.menu.R;

public class FragmentVoucherVerifyPhoneNumberBindingImpl extends FragmentVoucherVerifyPhoneNumberBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps layout ids to slots in the bindings array for views found by id alone. Slots 0 and
        // 1, the root and the phone-number field, are absent because mapBindings finds them
        // through their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_user_name, 2);
        sViewsWithIds.put(R.id.tv_welcome, 3);
        sViewsWithIds.put(R.id.tv_key_in_phone_number, 4);
        sViewsWithIds.put(R.id.tv_phone_number_title, 5);
        sViewsWithIds.put(R.id.layout_phone_number_border, 6);
        sViewsWithIds.put(R.id.tv_country_code, 7);
        sViewsWithIds.put(R.id.divider_phone_number, 8);
        sViewsWithIds.put(R.id.tv_phone_usage_declaration, 9);
        sViewsWithIds.put(R.id.btn_verify, 10);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    public OnTextChangedImpl mViewModelOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;

    public FragmentVoucherVerifyPhoneNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for an array of 11 slots, one per view index from 0 to 10, filled from
        // tags and from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    public FragmentVoucherVerifyPhoneNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields. Each slot is cast to the view type the layout places at that
        // index: for example, slot 10 is the verify button and slot 1 is the phone-number
        // EditText.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (android.view.View) bindings[8]
            , (android.widget.EditText) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags mapBindings used to locate the tag-found views.
        this.evPhoneNumber.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings, so the EditText is set
        // up even before any view model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x2 is the invalidate-all bit, and assigning also
                // replaces the all-ones starting value; either way the 0x3 mask in executeBindings
                // matches.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending: 0x1 for a new model or 0x2 for invalidate.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is accepted, and it goes through setViewModel so the dirty bit and
        // the rebind follow. Any other id returns false and changes nothing.
        if (3 == variableId) {
            setViewModel((com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyPhoneNumberViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyPhoneNumberViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Setting bit 0x1 under the lock means a pass that has already cleared the flags still
            // picks this change up on its next run.
            mDirtyFlags |= 0x1L;
        }
        // Reports the change to listeners on this binding under the same id 3 that setVariable
        // accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so there is never a change to mark dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen together under the lock, so a flag set during the rest of
            // this method schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when viewModel is null: length 0 and no
        // listener.
        int viewModelMaxPhoneNumberLength = 0;
        com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyPhoneNumberViewModel viewModel = mViewModel;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged viewModelOnTextChangedJavaLangObjectNullOnTextChangedJavaLangObjectNullOnTextChanged = null;

        // Both bits cover the only input, the model. With viewModel null, the EditText is given
        // max length 0 and a null listener.
        if ((dirtyFlags & 0x3L) != 0) {



                // Reads the length and builds the listener only when a model is present. The
                // listener object is made once and reused, and setValue points it at the current
                // model.
                if (viewModel != null) {
                    // read viewModel.maxPhoneNumberLength
                    viewModelMaxPhoneNumberLength = viewModel.getMaxPhoneNumberLength();


                    // read viewModel::onTextChanged
                    viewModelOnTextChangedJavaLangObjectNullOnTextChangedJavaLangObjectNullOnTextChanged = (((mViewModelOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mViewModelOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl()) : mViewModelOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(viewModel));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Applies the model's length limit; for example, a model returning 10 caps input at 10
            // characters.
            androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(this.evPhoneNumber, viewModelMaxPhoneNumberLength);
            // Only the on-text-changed slot is filled; the before, after and inverse listeners are
            // null, so edits reach the model only through OnTextChangedImpl.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.evPhoneNumber, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)viewModelOnTextChangedJavaLangObjectNullOnTextChangedJavaLangObjectNullOnTextChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)null);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        public com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyPhoneNumberViewModel value;
        /**
         * Returns null for a null model, so executeBindings hands the EditText no listener rather
         * than one whose onTextChanged would call through null.
         */
        public OnTextChangedImpl setValue(com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyPhoneNumberViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Passes the text, start, before and count arguments unchanged to the current model.
            this.value.onTextChanged(arg0, arg1, arg2, arg3);
        }
    }
}
