/*
 * Declares typed references to the SMS-code screen's two buttons, the code input layout and the
 * sent-to text, plus a slot for a VoucherVerifyReceivedSmsCodeViewModel. Applying the model to
 * these views is left to a subclass through setViewModel. inflate delegates to
 * ViewDataBinding.inflateInternal, which builds the concrete binding for this layout. getViewModel
 * returns the last stored model, or null before any set.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyReceivedSmsCodeViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentVoucherVerifyReceivedSmsCodeBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnChangePhoneNumber;

    @NonNull
    public final MaterialButton btnSmsCodeConfirm;

    @NonNull
    public final TextInputLayout tilSmsCodeInput;

    @NonNull
    public final TextView tvHadSendToTarget;

    @Bindable
    public VoucherVerifyReceivedSmsCodeViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable fields the concrete binding tracks; each view
     * argument is stored as passed.
     */
    public FragmentVoucherVerifyReceivedSmsCodeBinding(Object _bindingComponent, View _root,
            int _localFieldCount, MaterialButton btnChangePhoneNumber,
            MaterialButton btnSmsCodeConfirm, TextInputLayout tilSmsCodeInput,
            TextView tvHadSendToTarget) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnChangePhoneNumber = btnChangePhoneNumber;
        this.btnSmsCodeConfirm = btnSmsCodeConfirm;
        this.tilSmsCodeInput = tilSmsCodeInput;
        this.tvHadSendToTarget = tvHadSendToTarget;
    }

    /**
     * Implementations must store the model and schedule a rebind; null is accepted.
     */
    public abstract void setViewModel(@Nullable VoucherVerifyReceivedSmsCodeViewModel viewModel);

    @Nullable
    public VoucherVerifyReceivedSmsCodeViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentVoucherVerifyReceivedSmsCodeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates to the four-argument form, using DataBindingUtil's default component.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVoucherVerifyReceivedSmsCodeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object component) {
        // inflateInternal passes attachToParent to the inflater, so attachment is not done by hand
        // here.
        return ViewDataBinding.<FragmentVoucherVerifyReceivedSmsCodeBinding>inflateInternal(inflater, R.layout.fragment_voucher_verify_received_sms_code, parent, attachToParent, component);
    }
}
