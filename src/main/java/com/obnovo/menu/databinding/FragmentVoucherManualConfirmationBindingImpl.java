/*
 * Binds a voucher manual-confirmation screen. The constructor maps the view tree into nine slots,
 * hands eight of them to the superclass as typed views, and keeps the root ConstraintLayout
 * itself. A view model can be set, but it drives no view updates. The dirty flags only track
 * whether a rebind is pending, and executeBindings just clears them.
 */
package com.obnovo.menu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obnovo.menu.BR;

public class FragmentVoucherManualConfirmationBindingImpl extends FragmentVoucherManualConfirmationBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry pairs a key that mapBindings looks up in the view tree with the slot in the
        // bindings array where the found view goes; slot 0 is the root, so the mapped slots run 1
        // to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362949, 1);
        sViewsWithIds.put(2131363824, 2);
        sViewsWithIds.put(2131363820, 3);
        sViewsWithIds.put(2131362306, 4);
        sViewsWithIds.put(2131362308, 5);
        sViewsWithIds.put(2131362309, 6);
        sViewsWithIds.put(2131362307, 7);
        sViewsWithIds.put(2131362022, 8);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    public long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentVoucherManualConfirmationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the length of the bindings array: the root at index 0 plus the eight mapped
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public FragmentVoucherManualConfirmationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the superclass there are no observable fields to watch, which is why
        // onFieldChange returns false; each cast must match the view found at that slot or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // resets it to 0.
                mDirtyFlags = 0x2L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for BR.viewModel; any other id returns false so the caller learns this
        // layout has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((com.obnovo.menu.ui.voucher.viewmodel.VoucherManualConfirmationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.obnovo.menu.ui.voucher.viewmodel.VoucherManualConfirmationViewModel ViewModel) {
        // Only stores the reference: no dirty flag is set and no rebind is requested, so nothing
        // on screen follows the view model through this binding.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No view is written here; clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
