/*
 * Shows a plain list of Voucher items as VoucherViewHolder rows, reusing VoucherItemAdapter's
 * DiffCallback so list updates are diffed by id and then by hash code. Each holder is built with
 * two layout flags: whether its parent RecyclerView scrolls horizontally and whether it is inside
 * a pager. Each holder also gets the shared VoucherItemEvent.
 */
package com.obnovo.menu.ui.voucher.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.obnovo.menu.databinding.ItemVoucherBinding
import com.obnovo.menu.model.voucher.Voucher
import com.obnovo.menu.ui.voucher.VoucherItemEvent
import com.obnovo.menu.ui.voucher.viewholder.VoucherViewHolder
import com.obnovo.menu.utils.MenuUiUtil

class VoucherDefaultItemAdapter(
    private val isPager: Boolean = false,
    private val voucherItemEvent: VoucherItemEvent
) : ListAdapter<Voucher, VoucherViewHolder>(VoucherItemAdapter.DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoucherViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemVoucherBinding.inflate(inflater, parent, false)
        // The cast requires the parent to be a RecyclerView, and any other ViewGroup throws
        // ClassCastException. The orientation is read once per created holder, not on every bind.
        val isHorizontalRecyclerView = MenuUiUtil.isHorizontalRecyclerView(parent as RecyclerView)

        return VoucherViewHolder(
            binding,
            isHorizontalRecyclerView,
            isPager,
            voucherItemEvent
        )
    }

    override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.onBind(item)
    }
}
