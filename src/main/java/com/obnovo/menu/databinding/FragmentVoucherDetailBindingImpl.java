/*
 * Binds a voucher and its detail view model onto the voucher detail layout, and tracks what
 * changed in a bit set so that only the affected views are rewritten. Setters and the LiveData
 * observer each OR a bit into mDirtyFlags and request a rebind. executeBindings later snapshots
 * and clears those bits, derives strings, visibilities, colors and drawables, and writes them to
 * the views. Bit 0x1 marks a change in the view model's loading LiveData, 0x2 a new voucher, 0x4 a
 * new view model and 0x8 a full refresh. Each group of views is refreshed under the mask of the
 * bits its values depend on.
 */
package com.obnovo.menu.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obnovo.menu.BR;
import com.obnovo.menu.model.user.ShopUser;
import com.obnovo.menu.model.voucher.Voucher;
import com.obnovo.menu.ui.voucher.viewmodel.VoucherDetailViewModel;
import com.obnovo.menu.utils.BindingAdapterHelper;
import com.google.android.material.button.MaterialButton;

public class FragmentVoucherDetailBindingImpl extends FragmentVoucherDetailBinding  {

    /**
     * Maps each view id key to its slot in the bindings array, filling slots 18 through 45 with
     * one entry apiece, so this table and the array size passed to mapBindings must stay in step.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362694, 18);
        sViewsWithIds.put(2131363388, 19);
        sViewsWithIds.put(2131362191, 20);
        sViewsWithIds.put(2131362672, 21);
        sViewsWithIds.put(2131362473, 22);
        sViewsWithIds.put(2131362472, 23);
        sViewsWithIds.put(2131362697, 24);
        sViewsWithIds.put(2131362251, 25);
        sViewsWithIds.put(2131362471, 26);
        sViewsWithIds.put(2131363808, 27);
        sViewsWithIds.put(2131363812, 28);
        sViewsWithIds.put(2131362682, 29);
        sViewsWithIds.put(2131362578, 30);
        sViewsWithIds.put(2131363729, 31);
        sViewsWithIds.put(2131362470, 32);
        sViewsWithIds.put(2131362469, 33);
        sViewsWithIds.put(2131362676, 34);
        sViewsWithIds.put(2131363635, 35);
        sViewsWithIds.put(2131362468, 36);
        sViewsWithIds.put(2131361967, 37);
        sViewsWithIds.put(2131363833, 38);
        sViewsWithIds.put(2131362249, 39);
        sViewsWithIds.put(2131363779, 40);
        sViewsWithIds.put(2131363780, 41);
        sViewsWithIds.put(2131363615, 42);
        sViewsWithIds.put(2131362252, 43);
        sViewsWithIds.put(2131362686, 44);
        sViewsWithIds.put(2131362944, 45);
    }

    /**
     * Builds the 46-slot view array from the inflated root and hands it to the array constructor;
     * slots not listed in sViewsWithIds are found through the layout's binding tags.
     */
    public FragmentVoucherDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, null, sViewsWithIds));
    }
    /**
     * The 1 tells the base class there is one observable local field, the loading LiveData
     * registered under local id 0 in executeBindings. Each array slot is cast to the type the
     * layout declares, so a layout change that alters a view's type fails here with
     * ClassCastException.
     */
    public FragmentVoucherDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (Barrier) bindings[37]
            , (MaterialButton) bindings[17]
            , (CardView) bindings[20]
            , (CardView) bindings[3]
            , (View) bindings[39]
            , (View) bindings[25]
            , (View) bindings[43]
            , (Guideline) bindings[36]
            , (Guideline) bindings[33]
            , (Guideline) bindings[32]
            , (Guideline) bindings[26]
            , (Guideline) bindings[23]
            , (Guideline) bindings[22]
            , (ImageView) bindings[30]
            , (ImageView) bindings[1]
            , (ImageView) bindings[4]
            , (ConstraintLayout) bindings[21]
            , (ConstraintLayout) bindings[34]
            , (ConstraintLayout) bindings[16]
            , (ConstraintLayout) bindings[29]
            , (ConstraintLayout) bindings[9]
            , (CoordinatorLayout) bindings[0]
            , (ConstraintLayout) bindings[44]
            , (ConstraintLayout) bindings[18]
            , (LinearLayout) bindings[24]
            , (ProgressBar) bindings[45]
            , (ScrollView) bindings[19]
            , (TextView) bindings[12]
            , (TextView) bindings[42]
            , (TextView) bindings[11]
            , (TextView) bindings[35]
            , (TextView) bindings[10]
            , (TextView) bindings[31]
            , (TextView) bindings[14]
            , (TextView) bindings[13]
            , (TextView) bindings[15]
            , (TextView) bindings[2]
            , (TextView) bindings[40]
            , (TextView) bindings[41]
            , (TextView) bindings[7]
            , (TextView) bindings[27]
            , (TextView) bindings[8]
            , (TextView) bindings[28]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[38]
            );
        // Clears the tags mapBindings used to locate the bound views, then marks everything dirty
        // so the first executeBindings fills every view.
        this.btnExchange.setTag(null);
        this.cvVoucherStatus.setTag(null);
        this.ivVoucherImage.setTag(null);
        this.ivVoucherStatus.setTag(null);
        this.layoutLoading.setTag(null);
        this.layoutRemainingAndExchanged.setTag(null);
        this.layoutRootCoordinator.setTag(null);
        this.tvDescriptionForNotice.setTag(null);
        this.tvExchangedCount.setTag(null);
        this.tvRemainingCount.setTag(null);
        this.tvShopInfoAddress.setTag(null);
        this.tvShopInfoName.setTag(null);
        this.tvShopInfoPhoneNumber.setTag(null);
        this.tvStoreUserName.setTag(null);
        this.tvVoucherDetail.setTag(null);
        this.tvVoucherExpireDate.setTag(null);
        this.tvVoucherStatus.setTag(null);
        this.tvVoucherTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags rather than ORing into them: 0x8 falls inside every mask executeBindings
     * tests (0xa, 0xd, 0xe, 0xf), so the next pass recomputes and writes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports true while any change bit is still waiting for executeBindings, which resets the
     * flags to zero when it starts.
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
     * Routes a generic variable id to the typed setter and returns false for any other id, so the
     * caller knows the value was not taken. A value of the wrong type for a matching id throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.voucher == variableId) {
            setVoucher((Voucher) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((VoucherDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x2, which lies inside masks 0xa, 0xe and 0xf but not 0xd (0x2 & 0xd is 0). A new
     * voucher therefore refreshes texts, counts, the status card and the exchange button, but
     * leaves the loading overlay untouched.
     */
    @Override
    public void setVoucher(@Nullable Voucher Voucher) {
        this.mVoucher = Voucher;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Sets bit 0x4, which lies inside 0xd and 0xe but not 0xa (0x4 & 0xa is 0). A new view model
     * therefore re-registers the loading LiveData and re-evaluates status validity, color, icon
     * and button, while the voucher texts are not rewritten.
     */
    @Override
    public void setViewModel(@Nullable VoucherDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Called by the base class when an observed local field changes. Local id 0 is the loading
     * LiveData registered in executeBindings, and a true return schedules a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoading((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks only bit 0x1, which lies inside 0xd and 0xf but not 0xa or 0xe, so the next pass
     * refreshes just the loading overlay. Any other field id is ignored and returns false.
     */
    public final boolean onChangeViewModelIsLoading(MutableLiveData<Boolean> ViewModelIsLoading, int fieldId) {
        // field id 0 means every property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads and clears the flags under the lock, so a change that arrives while views are being
     * written sets a fresh bit and triggers another pass instead of being lost. Values are then
     * derived per mask, and afterwards views are written per mask.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each field once, so the whole pass works on one voucher and one view model even if
        // a setter runs meanwhile.
        Voucher voucher = mVoucher;
        VoucherDetailViewModel viewModel = mViewModel;
        // These defaults are what the views receive when the voucher or the view model is null:
        // null texts, zero counts and false checks.
        String voucherItem = null;
        ShopUser voucherShopUser = null;
        int voucherExchangedCount = 0;
        int voucherVoucherCount = 0;
        String voucherEndDateTime = null;
        String voucherCoverUrl = null;
        String voucherStartDateTime = null;
        String voucherDescription = null;
        int voucherCountLimited = 0;
        String voucherTitle = null;
        String shopUserName = null;
        String shopUserPhoneNumber = null;
        String shopUserAddress = null;
        String voucherExchangedCountString = null;
        String voucherVoucherCountMinusVoucherExchangedCount = null;
        String voucherVoucherExpireDateValue = null;
        int layoutRemainingAndExchangedVisibility = 0;
        String voucherStatusToUser = null;
        String voucherStatus = null;
        int cvVoucherStatusVisibility = 0;
        LiveData<Boolean> viewModelIsLoading = null;
        Boolean viewModelIsLoadingGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = false;
        int layoutLoadingVisibility = 0;
        boolean viewModelIsValidVoucherStatus = false;
        boolean viewModelIsValidStatusToUserVoucherStatusToUser = false;
        int cvVoucherStatusCardBackgroundColor = 0;
        Drawable ivVoucherStatusDrawable = null;

        // Voucher-derived values are needed whenever the voucher, the view model or a full refresh
        // is pending.
        if ((dirtyFlags & 0xeL) != 0) {


            // Only a new voucher or a full refresh rebuilds the text and count values; with a null
            // voucher every read is skipped and the defaults stay.
            if ((dirtyFlags & 0xaL) != 0) {

                if (voucher != null) {
                    // read voucher.item
                    voucherItem = voucher.getItem();
                    // read voucher.shopUser
                    voucherShopUser = voucher.getShopUser();
                    // read voucher.exchangedCount
                    voucherExchangedCount = voucher.getExchangedCount();
                    // read voucher.voucherCount
                    voucherVoucherCount = voucher.getVoucherCount();
                    // read voucher.endDateTime
                    voucherEndDateTime = voucher.getEndDateTime();
                    // read voucher.coverUrl
                    voucherCoverUrl = voucher.getCoverUrl();
                    // read voucher.startDateTime
                    voucherStartDateTime = voucher.getStartDateTime();
                    // read voucher.description
                    voucherDescription = voucher.getDescription();
                    // read voucher.countLimited
                    voucherCountLimited = voucher.getCountLimited();
                    // read voucher.title
                    voucherTitle = voucher.getTitle();
                }
                // Shop details stay null when either the voucher or its shop user is null.
                if (voucherShopUser != null) {
                    // read voucher.shopUser.name
                    shopUserName = voucherShopUser.getName();
                    // read voucher.shopUser.phoneNumber
                    shopUserPhoneNumber = voucherShopUser.getPhoneNumber();
                    // read voucher.shopUser.address
                    shopUserAddress = voucherShopUser.getAddress();
                }

                    // Formats exchangedCount as plain digits, e.g. 3 becomes "3". The expire text
                    // after it fills a string resource with the start and end date strings as
                    // arguments, and these are null when no voucher is set.
                    voucherExchangedCountString = String.valueOf(voucherExchangedCount);

                    // expire date text built from voucher.startDateTime and voucher.endDateTime
                    voucherVoucherExpireDateValue = tvVoucherExpireDate.getResources().getString(2131952648, voucherStartDateTime, voucherEndDateTime);

                if((dirtyFlags & 0xaL) != 0) {
                    // Any nonzero countLimited, positive or negative, counts as limited and shows
                    // the counts layout.
                    if(voucherCountLimited == 0) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                    // read (voucher.voucherCount) - (voucher.exchangedCount)
                    voucherVoucherCountMinusVoucherExchangedCount = String.valueOf(voucherVoucherCount - voucherExchangedCount);

                    // unlimited vouchers hide the remaining and exchanged counts
                    layoutRemainingAndExchangedVisibility = ((voucherCountLimited == 0) ? (View.GONE) : (View.VISIBLE));
            }
                // Status fields are read under the wider 0xe mask, unlike the fields above,
                // because the view model checks below need them even when only the view model
                // changed.
                if (voucher != null) {
                    // read voucher.statusToUser
                    voucherStatusToUser = voucher.getStatusToUser();
                    // read voucher.status
                    voucherStatus = voucher.getStatus();
                }

            // The comparison is null-safe: a null status is not "enable", so the status card stays
            // visible. Only the exact string "enable" hides the card.
            if ((dirtyFlags & 0xaL) != 0) {
                boolean voucherStatusEnable = "enable".equals(voucherStatus);
                if ((dirtyFlags & 0xaL) != 0) {
                    if(voucherStatusEnable) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read "enable".equals(voucher.status) ? View.GONE : View.VISIBLE
                    cvVoucherStatusVisibility = ((voucherStatusEnable) ? (View.GONE) : (View.VISIBLE));
            }
        }

        if ((dirtyFlags & 0xfL) != 0) {


            // The loading LiveData is re-read whenever its value, the view model or a full refresh
            // is pending.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.isLoading()
                    viewModelIsLoading = viewModel.isLoading();
                }
                // Moves the observer for local field 0 to the current LiveData (null when there is
                // no view model), so later value changes reach onChangeViewModelIsLoading.
                updateLiveDataRegistration(0, viewModelIsLoading);

                // A missing LiveData or an unset value leaves the Boolean null, and safeUnbox
                // turns that into false, so the overlay is set to GONE.
                if (viewModelIsLoading != null) {
                    // read viewModel.isLoading.getValue()
                    viewModelIsLoadingGetValue = viewModelIsLoading.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = ViewDataBinding.safeUnbox(viewModelIsLoadingGetValue);
                if((dirtyFlags & 0xdL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading.getValue()) ? View.VISIBLE : View.GONE
                    layoutLoadingVisibility = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue) ? (View.VISIBLE) : (View.GONE));
            }
            // Both statuses are checked by the view model. With no view model both checks stay
            // false, which disables the exchange button and selects the second color and drawable
            // below.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isValidVoucherStatus(voucher.status)
                        viewModelIsValidVoucherStatus = viewModel.isValidVoucherStatus(voucherStatus);
                        // read viewModel.isValidStatusToUser(voucher.statusToUser)
                        viewModelIsValidStatusToUserVoucherStatusToUser = viewModel.isValidStatusToUser(voucherStatusToUser);
                    }

                if ((dirtyFlags & 0xeL) != 0) {
                    if(viewModelIsValidVoucherStatus) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }
                    // A valid status selects the first color and drawable resource, an invalid one
                    // the second. Both branches always assign, so the card and the icon are
                    // rewritten on every pass under 0xe.
                    if(viewModelIsValidVoucherStatus) {
                        cvVoucherStatusCardBackgroundColor = ViewDataBinding.getColorFromResource(cvVoucherStatus, 2131100679);
                    }
                    else {
                        cvVoucherStatusCardBackgroundColor = ViewDataBinding.getColorFromResource(cvVoucherStatus, 2131099803);
                    }
                    if(viewModelIsValidVoucherStatus) {
                        ivVoucherStatusDrawable = AppCompatResources.getDrawable(ivVoucherStatus.getContext(), 2131231011);
                    }
                    else {
                        ivVoucherStatusDrawable = AppCompatResources.getDrawable(ivVoucherStatus.getContext(), 2131231010);
                    }
            }
        }

        // Views that depend on the view model's checks are written under 0xe, so a voucher change,
        // a view model change or a full refresh reaches them, but a loading change alone does not.
        if ((dirtyFlags & 0xeL) != 0) {

            this.btnExchange.setEnabled(viewModelIsValidStatusToUserVoucherStatusToUser);
            this.cvVoucherStatus.setCardBackgroundColor(cvVoucherStatusCardBackgroundColor);
            ImageViewBindingAdapter.setImageDrawable(this.ivVoucherStatus, ivVoucherStatusDrawable);
        }
        // Plain voucher fields are written only for a new voucher or a full refresh. With a null
        // voucher each receives its null or zero default, e.g. both counts show "0".
        if ((dirtyFlags & 0xaL) != 0) {

            this.cvVoucherStatus.setVisibility(cvVoucherStatusVisibility);
            BindingAdapterHelper.loadImage(this.ivVoucherImage, voucherCoverUrl, null);
            this.layoutRemainingAndExchanged.setVisibility(layoutRemainingAndExchangedVisibility);
            TextViewBindingAdapter.setText(this.tvDescriptionForNotice, voucherDescription);
            TextViewBindingAdapter.setText(this.tvExchangedCount, voucherExchangedCountString);
            // Remaining is voucherCount minus exchangedCount, e.g. 10 and 3 give "7".
            TextViewBindingAdapter.setText(this.tvRemainingCount, voucherVoucherCountMinusVoucherExchangedCount);
            TextViewBindingAdapter.setText(this.tvShopInfoAddress, shopUserAddress);
            TextViewBindingAdapter.setText(this.tvShopInfoName, shopUserName);
            TextViewBindingAdapter.setText(this.tvShopInfoPhoneNumber, shopUserPhoneNumber);
            // The shop user's name fills both the shop info block and the store name line.
            TextViewBindingAdapter.setText(this.tvStoreUserName, shopUserName);
            TextViewBindingAdapter.setText(this.tvVoucherDetail, voucherItem);
            TextViewBindingAdapter.setText(this.tvVoucherExpireDate, voucherVoucherExpireDateValue);
            BindingAdapterHelper.setVoucherStatus(this.tvVoucherStatus, voucherStatus);
            TextViewBindingAdapter.setText(this.tvVoucherTitle, voucherTitle);
        }
        // Only the loading overlay depends on bit 0x1. It is written when the LiveData, the view
        // model or a full refresh is pending.
        if ((dirtyFlags & 0xdL) != 0) {

            this.layoutLoading.setVisibility(layoutLoadingVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
