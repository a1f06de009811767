/*
 * Turns one voucher into a list card. setVoucher or invalidateAll set dirty bits and request a
 * rebind; executeBindings then reads the voucher, its shop user and its status string, and writes
 * the image, texts, a remark formatted from start and end dates, and a status badge. The badge
 * (card in slot 2, its label in slot 3) is hidden when the status is "enable"; otherwise it shows,
 * with one color for "nearExpired" or "nearSoldout" and another for any other status, including
 * null. Bits 0x4 to 0x80 record branch outcomes in the local copy of the flags during a single
 * pass.
 */
package com.obnovo.menu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obnovo.menu.BR;
import com.obnovo.menu.R;
import com.obnovo.menu.model.voucher.Voucher;

public class ItemVoucherBindingImpl extends ItemVoucherBinding  {

    /**
     * The card and both guidelines carry no binding expression, so they are found by id into slots
     * 8 to 10.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cv_voucher_item, 8);
        sViewsWithIds.put(R.id.guideline_vertical_start, 9);
        sViewsWithIds.put(R.id.guideline_vertical_end, 10);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * Badge card and its label (slots 2 and 3) have no public field in the parent class, so they
     * are held here.
     */
    @NonNull
    public final androidx.cardview.widget.CardView mboundView2;
    @NonNull
    public final android.widget.TextView mboundView3;

    /**
     * Finds 11 views, slots 0 to 10.
     */
    public ItemVoucherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    /**
     * Slot order differs from parameter order: slot 7 is the remark text and slot 4 the title.
     */
    public ItemVoucherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.ivVoucherImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.cardview.widget.CardView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.tvVoucherRemark.setTag(null);
        this.tvVoucherRestaurantName.setTag(null);
        this.tvVoucherSubtitle.setTag(null);
        this.tvVoucherTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only 0x2, replacing the all-ones starting value; 0x2 is inside the 0x3 mask, so the
     * next pass rewrites every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Accepts only BR.voucher; any other id returns false, and a value of the wrong type fails the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.voucher == variableId) {
            setVoucher((com.obnovo.menu.model.voucher.Voucher) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 also falls inside 0x3, so any new voucher, null included, reruns the whole rebind.
     */
    @Override
    public void setVoucher(@Nullable Voucher Voucher) {
        this.mVoucher = Voucher;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.voucher);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Flags are copied and cleared under the lock first; a setVoucher arriving mid-pass sets fresh
     * bits and another rebind follows.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obnovo.menu.model.voucher.Voucher voucher = mVoucher;
        java.lang.String voucherItem = null;
        com.obnovo.menu.model.user.ShopUser voucherShopUser = null;
        java.lang.String voucherStartDateTime = null;
        java.lang.String voucherStatus = null;
        java.lang.String voucherThumbnailUrl = null;
        java.lang.String voucherTitle = null;
        java.lang.String voucherEndDateTime = null;
        java.lang.String voucherShopUserName = null;
        boolean voucherStatusEnable = false;
        boolean voucherStatusNearExpired = false;
        boolean voucherStatusNearSoldout = false;
        boolean voucherStatusNearExpiredOrNearSoldout = false;
        java.lang.String voucherRemark = null;
        int voucherStatusCardVisibility = 0;
        int voucherStatusCardColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null voucher leaves every string null and every status check false, so the
                // badge shows with the second color and the texts are cleared.
                if (voucher != null) {
                    // read voucher.item
                    voucherItem = voucher.getItem();
                    // read voucher.shopUser
                    voucherShopUser = voucher.getShopUser();
                    // read voucher.startDateTime
                    voucherStartDateTime = voucher.getStartDateTime();
                    // read voucher.status
                    voucherStatus = voucher.getStatus();
                    // read voucher.thumbnailUrl
                    voucherThumbnailUrl = voucher.getThumbnailUrl();
                    // read voucher.title
                    voucherTitle = voucher.getTitle();
                    // read voucher.endDateTime
                    voucherEndDateTime = voucher.getEndDateTime();
                }


                // read voucher.shopUser.name
                voucherShopUserName = (voucherShopUser) != null ? voucherShopUser.getName() : null;
                // equals is called on the status, so a null status skips these checks and counts
                // as none of the three values.
                if (voucherStatus != null) {
                    // read voucher.status.equals("enable")
                    voucherStatusEnable = voucherStatus.equals("enable");
                    // read voucher.status.equals("nearExpired")
                    voucherStatusNearExpired = voucherStatus.equals("nearExpired");
                }
            // Records the result as 0x80 for "enable" and 0x40 otherwise.
            if((dirtyFlags & 0x3L) != 0) {
                if(voucherStatusEnable) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // 0x10 is set when the status is not "nearExpired"; the nearSoldout check below runs
            // only under that bit.
            if((dirtyFlags & 0x3L) != 0) {
                if(voucherStatusNearExpired) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // The remark is a string resource formatted with the start and end dates; it is
                // built even when both are null.
                voucherRemark = tvVoucherRemark.getResources().getString(2131952648, voucherStartDateTime, voucherEndDateTime);
                // read voucher.status.equals("enable") ? View.GONE : View.VISIBLE
                voucherStatusCardVisibility = ((voucherStatusEnable) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Skipped when the status is "nearExpired", because the OR below is then already true;
        // nearSoldout stays false, which the OR ignores.
        if ((dirtyFlags & 0x10L) != 0) {

                if (voucherStatus != null) {
                    // read voucher.status.equals("nearSoldout")
                    voucherStatusNearSoldout = voucherStatus.equals("nearSoldout");
                }
        }
        // Example: status "nearSoldout" gives enable false (badge visible, bit 0x40), nearExpired
        // false (bit 0x10), nearSoldout true, so the OR is true and bit 0x8 is set.
        if ((dirtyFlags & 0x3L) != 0) {

                // read voucher.status.equals("nearExpired") ? true : voucher.status.equals("nearSoldout")
                voucherStatusNearExpiredOrNearSoldout = ((voucherStatusNearExpired) ? (true) : (voucherStatusNearSoldout));
            if((dirtyFlags & 0x3L) != 0) {
                if(voucherStatusNearExpiredOrNearSoldout) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // Picks between two color resources read through the badge card; status "enable"
                // still gets a color here even though the badge is hidden.
                voucherStatusCardColor = ((voucherStatusNearExpiredOrNearSoldout) ? (getColorFromResource(mboundView2, 2131100679)) : (getColorFromResource(mboundView2, 2131099803)));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Third argument null, as in the chat voucher row.
            com.obnovo.menu.utils.BindingAdapterHelper.loadImage(this.ivVoucherImage, voucherThumbnailUrl, (java.lang.Boolean) null);
            this.mboundView2.setVisibility(voucherStatusCardVisibility);
            this.mboundView2.setCardBackgroundColor(voucherStatusCardColor);
            // The badge label is set by BindingAdapterHelper from the raw status string, whatever
            // its value.
            com.obnovo.menu.utils.BindingAdapterHelper.setVoucherStatus(this.mboundView3, voucherStatus);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVoucherRemark, voucherRemark);
            // Shop name is null when either the voucher or its shop user is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVoucherRestaurantName, voucherShopUserName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVoucherSubtitle, voucherItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVoucherTitle, voucherTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): voucher
        flag 1 (0x2L): null
        flag 2 (0x4L): voucher.status is neither "nearExpired" nor "nearSoldout"
        flag 3 (0x8L): voucher.status is "nearExpired" or "nearSoldout"
        flag 4 (0x10L): !(voucher.status.equals("nearExpired"))
        flag 5 (0x20L): voucher.status.equals("nearExpired")
        flag 6 (0x40L): !(voucher.status.equals("enable"))
        flag 7 (0x80L): voucher.status.equals("enable")
    flag mapping end*/
}
