/*
 * Lists the chats a user can share into, each row with a checkbox whose selection state is kept by
 * the view model rather than the rows. A tap on a row clicks the checkbox, then passes the
 * position, chat and new checked state to the view model. On bind, the checkbox is restored from
 * the view model by position, so recycled rows show the right state. List diffs match items by id
 * and compare their contents with equality.
 */
package com.obnovo.menu.ui.sharing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.obnovo.menu.databinding.ItemSharingInMenuTalkBinding
import com.obnovo.menu.model.chat.ShareableUserChat
import com.obnovo.menu.ui.sharing.viewmodel.ShareInMenuTalkViewModel

class ShareInMenuTalkAdapter(
        private val viewModel: ShareInMenuTalkViewModel
) : ListAdapter<ShareableUserChat, ShareInMenuTalkAdapter.SharingInMenuTalkViewHolder>(
        DiffCallback
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharingInMenuTalkViewHolder {
        val binding = ItemSharingInMenuTalkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Every holder gets the same view model, which is then set on its binding.
        return SharingInMenuTalkViewHolder(binding, viewModel)
    }

    override fun onBindViewHolder(holder: SharingInMenuTalkViewHolder, position: Int) {
        val item: ShareableUserChat = getItem(position)
        holder.onBind(item)
    }

    inner class SharingInMenuTalkViewHolder(
            private val binding: ItemSharingInMenuTalkBinding,
            viewModel: ShareInMenuTalkViewModel
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The listener is attached once per holder at creation, not on every bind. It reads the
         * chat and position at click time, so it stays correct after the holder is rebound.
         */
        init {
            binding.viewModel = viewModel
            setupClickEventOnItem()
        }

        fun setupClickEventOnItem() {
            // Clicking the entire item toggles the checkbox and reports its new state.
            with(binding) {
                root.setOnClickListener {
                    // performClick toggles the checkbox first, so the isChecked value read below
                    // is the new state.
                    cbSelectedStatus.performClick()
                    // The !! throws if a tap arrives before onBind has set shareableChat.
                    viewModel?.onItemClicked(
                            layoutPosition, shareableChat!!, cbSelectedStatus.isChecked
                    )
                }
            }
        }

        fun onBind(data: ShareableUserChat) {
            binding.shareableChat = data
            setupCheckBoxStatus()
        }

        fun setupCheckBoxStatus() {
            with(binding) {
                viewModel?.let {
                    // The view model's state for this position overwrites whatever a recycled row
                    // last showed.
                    binding.cbSelectedStatus.isChecked = it.getItemCheckedStatusByPosition(layoutPosition)
                }
            }
        }
    }

    companion object DiffCallback : DiffUtil.ItemCallback<ShareableUserChat>() {
        override fun areItemsTheSame(
                oldItem: ShareableUserChat,
                newItem: ShareableUserChat
        ): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(
                oldItem: ShareableUserChat,
                newItem: ShareableUserChat
        ): Boolean = (oldItem == newItem)
    }
}
