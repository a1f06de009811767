/*
 * Declares typed view references and a view-model slot for the phone-number verification screen.
 * How the model reaches the views is left to a subclass through setViewModel. The constructor
 * hands the binding component, the root and the observed-field count to ViewDataBinding, then
 * stores each view. inflate goes through ViewDataBinding.inflateInternal, which builds whichever
 * concrete binding the library maps to this layout. getViewModel returns whatever was last stored
 * in mViewModel, or null before any set.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.voucher.viewmodel.VoucherVerifyPhoneNumberViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class FragmentVoucherVerifyPhoneNumberBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnVerify;

    @NonNull
    public final View dividerPhoneNumber;

    @NonNull
    public final EditText evPhoneNumber;

    @NonNull
    public final ConstraintLayout layoutPhoneNumberBorder;

    @NonNull
    public final TextView tvCountryCode;

    @NonNull
    public final TextView tvKeyInPhoneNumber;

    @NonNull
    public final TextView tvPhoneNumberTitle;

    @NonNull
    public final TextView tvPhoneUsageDeclaration;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final TextView tvWelcome;

    @Bindable
    public VoucherVerifyPhoneNumberViewModel mViewModel;

    /**
     * _localFieldCount tells ViewDataBinding how many observable fields the concrete binding
     * tracks; the view arguments are stored exactly as given.
     */
    public FragmentVoucherVerifyPhoneNumberBinding(Object _bindingComponent, View _root,
            int _localFieldCount, MaterialButton btnVerify, View dividerPhoneNumber,
            EditText evPhoneNumber, ConstraintLayout layoutPhoneNumberBorder, TextView tvCountryCode,
            TextView tvKeyInPhoneNumber, TextView tvPhoneNumberTitle,
            TextView tvPhoneUsageDeclaration, TextView tvUserName, TextView tvWelcome) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnVerify = btnVerify;
        this.dividerPhoneNumber = dividerPhoneNumber;
        this.evPhoneNumber = evPhoneNumber;
        this.layoutPhoneNumberBorder = layoutPhoneNumberBorder;
        this.tvCountryCode = tvCountryCode;
        this.tvKeyInPhoneNumber = tvKeyInPhoneNumber;
        this.tvPhoneNumberTitle = tvPhoneNumberTitle;
        this.tvPhoneUsageDeclaration = tvPhoneUsageDeclaration;
        this.tvUserName = tvUserName;
        this.tvWelcome = tvWelcome;
    }

    /**
     * Implementations store the model and schedule a rebind; null is accepted.
     */
    public abstract void setViewModel(@Nullable VoucherVerifyPhoneNumberViewModel viewModel);

    @Nullable
    public VoucherVerifyPhoneNumberViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentVoucherVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates to the four-argument form, using whatever component DataBindingUtil holds as
        // the app-wide default.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVoucherVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // Unlike the plain view-binding classes, attachment is left to inflateInternal, which
        // passes attachToParent through to the inflater.
        return ViewDataBinding.<FragmentVoucherVerifyPhoneNumberBinding>inflateInternal(inflater, R.layout.fragment_voucher_verify_phone_number, parent, attachToParent, component);
    }
}
