/*
 * Binds a chat row that shows a voucher. The constructor points the inherited avatar and time
 * views at this layout's views. A button forwards the bound chat's voucher id to the shared view
 * model. onBind stores the chat in the binding and places the card left or right depending on the
 * sender.
 */
package com.obnovo.menu.ui.chat.adapter.viewholder

import androidx.core.view.isVisible

import com.obnovo.menu.databinding.ItemGroupChatRowVoucherBinding
import com.obnovo.menu.ui.chat.Chat
import com.obnovo.menu.ui.chat.adapter.GroupChatRecyclerAdapter
import com.obnovo.menu.ui.chat.viewmodel.UserGroupChatViewModel
import com.obnovo.menu.utils.setHorizontalBias

class VoucherInChatViewHolder(
    val binding: ItemGroupChatRowVoucherBinding,
    val viewModel: UserGroupChatViewModel
) : GroupChatRecyclerAdapter.ViewHolder(binding.root) {

    companion object {
    }

    /**
     * Runs once per holder, so the inherited view fields and the click listener are in place
     * before any onBind.
     */
    init {
        setupAvatarTarget()
        setupTimeTitleTarget()
        setupChatTimeTarget()

        setupVoucherOnClick()
    }

    fun setupAvatarTarget() {
        ivMyProfile = binding.ivUserAvatarSelf
        ivOtherUserProfile = binding.ivUserAvatarOtherUser
    }

    fun setupTimeTitleTarget() {
        tvTimeTitle = binding.tvTimeTitle
        timeTitleLayout = binding.layoutTimeTitle
    }

    fun setupChatTimeTarget() {
        tvTimeEnd = binding.tvChatTimeSendFromSelf
        tvTimeStart = binding.tvChatTimeSendFromOtherUser
    }

    fun setupVoucherOnClick() {
        binding.btnShowVoucher.setOnClickListener {
            // chatData is read when the click happens, so the id sent belongs to the chat bound
            // last; before any bind it is null and the click does nothing.
            binding.chatData?.let { chatData ->
                viewModel.clickItemWithVoucherId(chatData.voucher.id)
            }
        }
    }

    fun onBind(chatData: Chat) {
        binding.chatData = chatData
        setupViewOnViewHolder(chatData)

    }

    private fun setupViewOnViewHolder(chat: Chat) {
        setupUserSide(isSelf = chat.boolSelf)
    }

    private fun setupUserSide(isSelf: Boolean) {
        val chatViewContainer = binding.cvVoucherInfo
        // For your own messages, a bias of 1.0 pins the card to the right end of its constraints;
        // for other users' messages, 0.0 pins it to the left.
        val position = if (isSelf) 1.0f else 0.0f
        val chatRootView = binding.layoutChatRootView
        chatRootView.setHorizontalBias(chatViewContainer, position)

        // Only one avatar and one time label stay visible, on the same side chosen above.
        binding.ivUserAvatarOtherUser.isVisible = !isSelf
        binding.tvChatTimeSendFromOtherUser.isVisible = !isSelf

        binding.ivUserAvatarSelf.isVisible = isSelf
        binding.tvChatTimeSendFromSelf.isVisible = isSelf
    }


}
