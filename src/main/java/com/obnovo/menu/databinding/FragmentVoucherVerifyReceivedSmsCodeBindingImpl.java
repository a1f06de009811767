/*
 * Binds a VoucherVerifyReceivedSmsCodeViewModel to the SMS-code screen. It enables the confirm
 * button from the model's isClickable LiveData, attaches a text-changed callback to the code
 * input, and fills the sent-to text from a string resource using the model's phone number. Three
 * dirty bits drive executeBindings: 0x1 when the LiveData changes, 0x2 when a new model is set,
 * and 0x4 on invalidateAll. The LiveData is registered as local field 0, so its changes return
 * through onFieldChange and onChangeViewModelIsClickable, which set 0x1 so that only the button's
 * enabled state is recomputed.
 */
package com.obnovo.menu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obnovo.menu.BR;
import com.obnovo.menu.R;

public class FragmentVoucherVerifyReceivedSmsCodeBindingImpl extends FragmentVoucherVerifyReceivedSmsCodeBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the input layout and the change-number button are found by id, into slots 4 and 5.
        // Slots 0 to 3 are located through their tags, which is why the constructor clears those
        // tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.til_sms_code_input, 4);
        sViewsWithIds.put(R.id.btn_change_phone_number, 5);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText mboundView2;
    // variables
    @Nullable
    public OnTextChangedImpl mViewModelOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;

    public FragmentVoucherVerifyReceivedSmsCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots cover view indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public FragmentVoucherVerifyReceivedSmsCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field: the isClickable LiveData, registered as field 0 in
        // executeBindings. Slot 2 is the inner code EditText, which the base class does not
        // declare and which is kept here as mboundView2.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags on each tag-located view once mapping is done.
        this.btnSmsCodeConfirm.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.tvHadSendToTarget.setTag(null);
        setRootTag(root);
        // Triggers a first pass that sets the button's enabled state and the sent-to text even
        // with no model, using false and a null phone number.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both masks, 0x7 and 0x6, so every binding runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any of the three bits means a pass is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is accepted and routed through setViewModel; any other id returns
        // false with no state change.
        if (3 == variableId) {
            setViewModel((com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyReceivedSmsCodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyReceivedSmsCodeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 matches both masks, so a new model refreshes the button state, the watcher and
            // the sent-to text, and it also re-registers the new model's LiveData.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsClickable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelIsClickable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsClickable, int fieldId) {
        // Only a whole-value change, BR._all, marks the button binding dirty; returning true tells
        // ViewDataBinding to schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset share one lock, so a bit set later in this method leads to
            // another pass rather than being dropped.
            mDirtyFlags = 0;
        }
        boolean viewModelIsClickableGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsClickable = null;
        java.lang.String viewModelPhoneNumber = null;
        java.lang.String viewModelTvHadSendToTargetAndroidResourcesGetResourcesObjectViewModelGetPhoneNumber = null;
        com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyReceivedSmsCodeViewModel viewModel = mViewModel;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged viewModelOnTextChangedJavaLangObjectNullOnTextChangedJavaLangObjectNullOnTextChanged = null;

        // Every dirty bit needs the isClickable value, because the button's state depends both on
        // the LiveData and on which model is set.
        if ((dirtyFlags & 0x7L) != 0) {


            // The listener and the text depend only on the model, so a LiveData-only change skips
            // this block: 0x1 & 0x6 is 0.
            if ((dirtyFlags & 0x6L) != 0) {

                    // The model is read only when present; otherwise the listener and the phone
                    // number stay null, and the resource string is still formatted, with a null
                    // argument.
                    if (viewModel != null) {
                        // read viewModel::onTextChanged
                        viewModelOnTextChangedJavaLangObjectNullOnTextChangedJavaLangObjectNullOnTextChanged = (((mViewModelOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mViewModelOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl()) : mViewModelOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(viewModel));
                        // read viewModel.phoneNumber
                        viewModelPhoneNumber = viewModel.getPhoneNumber();
                    }


                    // read tvHadSendToTarget.getResources().getString(R.string.confirm_code_had_send_to_user_phone_number, viewModel.phoneNumber)
                    viewModelTvHadSendToTargetAndroidResourcesGetResourcesObjectViewModelGetPhoneNumber = this.tvHadSendToTarget.getResources().getString(R.string.confirm_code_had_send_to_user_phone_number, viewModelPhoneNumber);
            }

                // isClickable is read on every pass through this block, since a new model brings a
                // new LiveData to observe.
                if (viewModel != null) {
                    // read viewModel.isClickable
                    viewModelIsClickable = viewModel.isClickable();
                }
                // Registers the LiveData as local field 0 so its updates call onFieldChange, and
                // passing null drops the previous registration. LiveData is observed only once a
                // lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, viewModelIsClickable);


                // safeUnbox turns a null value into false, so the button stays disabled until the
                // LiveData holds true.
                if (viewModelIsClickable != null) {
                    // read viewModel.isClickable.getValue()
                    viewModelIsClickableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsClickable.getValue());
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on any dirty bit. For example, flags 0x1 from a LiveData change update only
            // this line.
            this.btnSmsCodeConfirm.setEnabled(viewModelIsClickableGetValue);
        }
        // Runs only for a new model (0x2) or a full invalidate (0x4).
        if ((dirtyFlags & 0x6L) != 0) {

            // Only the on-text-changed slot is filled; with a null model every slot is null and
            // the previous watcher is removed.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)viewModelOnTextChangedJavaLangObjectNullOnTextChangedJavaLangObjectNullOnTextChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)null);
            // Shows the sent-to text formatted from the model's phone number.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHadSendToTarget, viewModelTvHadSendToTargetAndroidResourcesGetResourcesObjectViewModelGetPhoneNumber);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isClickable
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        public com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyReceivedSmsCodeViewModel value;
        public OnTextChangedImpl setValue(com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyReceivedSmsCodeViewModel value) {
            // A null model yields a null listener, so no callback is attached that would call
            // through null.
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Forwards all four TextWatcher arguments unchanged to the current model.
            this.value.onTextChanged(arg0, arg1, arg2, arg3);
        }
    }
}
