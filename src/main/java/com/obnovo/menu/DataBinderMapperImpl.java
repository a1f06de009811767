/*
 * Turns a view inflated from one of six data-binding layouts into its generated binding object,
 * and answers the reverse lookups the data binding library asks of a mapper. getDataBinder goes
 * from the R.layout id through INTERNAL_LAYOUT_ID_LOOKUP to a local id, checks the root view's tag
 * and builds the matching BindingImpl. getLayoutId goes from a tag back to the R.layout id, and
 * convertBrIdToString goes from a BR id to its variable name. The tables are filled once in static
 * initialisers and only read afterwards. The two layout tables and the switch must list the same
 * six layouts.
 */
package com.obnovo.menu;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnovo.menu.databinding.FragmentVoucherDetailBindingImpl;
import com.obnovo.menu.databinding.FragmentVoucherVerifyPhoneNumberBindingImpl;
import com.obnovo.menu.databinding.FragmentVoucherVerifyReceivedSmsCodeBindingImpl;
import com.obnovo.menu.databinding.ItemGroupChatRowVoucherBindingImpl;
import com.obnovo.menu.databinding.ItemSharingInMenuTalkBindingImpl;
import com.obnovo.menu.databinding.ItemVoucherBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's data binding mapper (normally generated): maps each data-binding layout to its
 * {@code *BindingImpl} class. A layout's root carries the tag "layout/&lt;name&gt;_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids start at 1 because SparseIntArray.get answers 0 for a key it lacks, so 0 has to
     * mean "not a layout of this mapper".
     */
    private static final int LAYOUT_FRAGMENTVOUCHERDETAIL = 1;
    private static final int LAYOUT_FRAGMENTVOUCHERVERIFYPHONENUMBER = 2;
    private static final int LAYOUT_FRAGMENTVOUCHERVERIFYRECEIVEDSMSCODE = 3;
    private static final int LAYOUT_ITEMGROUPCHATROWVOUCHER = 4;
    private static final int LAYOUT_ITEMSHARINGINMENUTALK = 5;
    private static final int LAYOUT_ITEMVOUCHER = 6;

    /**
     * Keyed by R.layout id; the capacity 6 matches the six entries put below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_voucher_detail, LAYOUT_FRAGMENTVOUCHERDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_voucher_verify_phone_number, LAYOUT_FRAGMENTVOUCHERVERIFYPHONENUMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_voucher_verify_received_sms_code, LAYOUT_FRAGMENTVOUCHERVERIFYRECEIVEDSMSCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_chat_row_voucher, LAYOUT_ITEMGROUPCHATROWVOUCHER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sharing_in_menu_talk, LAYOUT_ITEMSHARINGINMENUTALK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_voucher, LAYOUT_ITEMVOUCHER);
    }

    /**
     * Returns null for a layout id not in the table, so only these six layouts are ever bound
     * here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A layout unknown here gives 0 and goes straight to the null return.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The root tag is checked before the switch, so a known layout inflated without its
            // data-binding tag fails loudly instead of being bound.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the exact tag "layout/<name>_0". For example,
            // "layout/item_voucher_0" arriving for fragment_voucher_detail throws, with the
            // received tag in the message. No default is needed, since the lookup only yields the
            // values 1 to 6.
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTVOUCHERDETAIL:
                    if ("layout/fragment_voucher_detail_0".equals(tag)) {
                        return new FragmentVoucherDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_voucher_detail is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTVOUCHERVERIFYPHONENUMBER:
                    if ("layout/fragment_voucher_verify_phone_number_0".equals(tag)) {
                        return new FragmentVoucherVerifyPhoneNumberBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_voucher_verify_phone_number is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTVOUCHERVERIFYRECEIVEDSMSCODE:
                    if ("layout/fragment_voucher_verify_received_sms_code_0".equals(tag)) {
                        return new FragmentVoucherVerifyReceivedSmsCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_voucher_verify_received_sms_code is invalid. Received: " + tag);
                case LAYOUT_ITEMGROUPCHATROWVOUCHER:
                    if ("layout/item_group_chat_row_voucher_0".equals(tag)) {
                        return new ItemGroupChatRowVoucherBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_group_chat_row_voucher is invalid. Received: " + tag);
                case LAYOUT_ITEMSHARINGINMENUTALK:
                    if ("layout/item_sharing_in_menu_talk_0".equals(tag)) {
                        return new ItemSharingInMenuTalkBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_sharing_in_menu_talk is invalid. Received: " + tag);
                case LAYOUT_ITEMVOUCHER:
                    if ("layout/item_voucher_0".equals(tag)) {
                        return new ItemVoucherBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_voucher is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of the app's data-binding layouts has a merge root, so no binding spans several views.
        return null;
    }

    /**
     * Reverse of the layout table: maps a root tag such as "layout/item_voucher_0" to
     * R.layout.item_voucher. It answers 0 for a null or unknown tag, the same "none" value the
     * local ids avoid.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The nested holder class is loaded, and its map filled, only on the first call that
        // touches it.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Gives the variable name for a BR id, e.g. 4 gives "voucher"; an id outside 0 to 4 gives null
     * from SparseArray.get.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * An empty list: no mapper of another module is consulted, so every lookup ends with this
     * class.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        return new ArrayList<>(0);
    }

    /**
     * Must stay in step with BR: one entry per constant, with the same ids and the names spelled
     * exactly as in BR.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(5);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.chatData, "chatData");
            sKeys.put(BR.shareableChat, "shareableChat");
            sKeys.put(BR.viewModel, "viewModel");
            sKeys.put(BR.voucher, "voucher");
        }
    }

    /**
     * Lists the same six layouts as INTERNAL_LAYOUT_ID_LOOKUP and the switch, but keyed by tag. A
     * layout added in one place and not the others is bound by one lookup and unknown to the
     * other.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(6);

        static {
            sKeys.put("layout/fragment_voucher_detail_0", R.layout.fragment_voucher_detail);
            sKeys.put("layout/fragment_voucher_verify_phone_number_0", R.layout.fragment_voucher_verify_phone_number);
            sKeys.put("layout/fragment_voucher_verify_received_sms_code_0", R.layout.fragment_voucher_verify_received_sms_code);
            sKeys.put("layout/item_group_chat_row_voucher_0", R.layout.item_group_chat_row_voucher);
            sKeys.put("layout/item_sharing_in_menu_talk_0", R.layout.item_sharing_in_menu_talk);
            sKeys.put("layout/item_voucher_0", R.layout.item_voucher);
        }
    }
}
