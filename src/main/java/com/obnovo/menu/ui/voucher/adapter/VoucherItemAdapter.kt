/*
 * Shows paged Voucher data from the Paging library as VoucherViewHolder rows. It also owns the
 * DiffCallback that VoucherDefaultItemAdapter reuses. DiffUtil matches rows by id, then compares
 * hash codes to decide whether a matched row needs rebinding.
 */
package com.obnovo.menu.ui.voucher.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.obnovo.menu.databinding.ItemVoucherBinding
import com.obnovo.menu.model.voucher.Voucher
import com.obnovo.menu.ui.voucher.VoucherItemEvent
import com.obnovo.menu.ui.voucher.viewholder.VoucherViewHolder

class VoucherItemAdapter(private val voucherItemEvent: VoucherItemEvent) :
    PagingDataAdapter<Voucher, VoucherViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoucherViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemVoucherBinding.inflate(inflater, parent, false)

        // The holder arguments are binding, isHorizontalRecyclerView, isPager and event, so both
        // flags are fixed to false here whatever the parent's orientation.
        return VoucherViewHolder(
            binding,
            false,
            false,
            voucherItemEvent
        )
    }

    override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) {
        // With placeholders enabled, getItem returns null for items that are not loaded yet, and
        // such rows are left unbound.
        val item = getItem(position) ?: return
        holder.onBind(item)
    }

    companion object DiffCallback : DiffUtil.ItemCallback<Voucher>() {
        override fun areItemsTheSame(oldItem: Voucher, newItem: Voucher): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Voucher, newItem: Voucher): Boolean {
            // Content is judged by hash code alone, so a matched row is rebound only when the new
            // item's hashCode differs from the old one.
            return oldItem.hashCode() == newItem.hashCode()
        }
    }
}
