/*
 * Holds one voucher row in a RecyclerView and binds it through a data-binding layout. Construction
 * runs three setup steps once: a pager item is stretched to full height, the card's margins are
 * set from the layout orientation, and the whole row gets a click listener. onBind stores the
 * voucher in the binding and applies it at once. A later click reads that stored voucher's id and
 * asks the VoucherItemEvent for a navigation target. A click made before any voucher is bound does
 * nothing.
 */
package com.obnovo.menu.ui.voucher.viewholder

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.obnovo.menu.databinding.ItemVoucherBinding
import com.obnovo.menu.model.voucher.Voucher
import com.obnovo.menu.ui.voucher.VoucherItemEvent
import com.obnovo.menu.utils.MenuUiUtil
import com.obnovo.menu.utils.uihelper.SafeClickListener

class VoucherViewHolder(
    val binding : ItemVoucherBinding,
    val isHorizontalLayout : Boolean = false,
    isPagerItem : Boolean = false,
    val voucherItemEvent : VoucherItemEvent
) : RecyclerView.ViewHolder(binding.root) {

    companion object {}

    init{
        setupLayoutOnPagerItem(isPagerItem)
        setupMarginOnItem()
        setupViewOnClick()
    }

    private fun setupLayoutOnPagerItem(isPagerItem : Boolean){
        if(!isPagerItem) return
        itemView.layoutParams.run{
            height = ViewGroup.LayoutParams.MATCH_PARENT
            // Assigning the params back to the view makes it apply the new height.
            itemView.layoutParams = this
        }
    }

    fun setupMarginOnItem(){
        with(binding.cvVoucherItem){
            val lp = this.layoutParams as ViewGroup.MarginLayoutParams
            val res = this.resources
            adjustLayout(lp, res)
            // Writing the params back applies the changed margins to the card.
            this.layoutParams = lp
        }
    }

    fun adjustLayout(lp : ViewGroup.MarginLayoutParams, res : Resources){
        adjustHorizontalMarginOnLayout(res, lp)
        adjustVerticalMarginOnLayout(res, lp)
    }

    fun adjustHorizontalMarginOnLayout(res : Resources, lp : ViewGroup.MarginLayoutParams){
        val horizontalDP = if(isHorizontalLayout) MenuUiUtil.getPxFromDp(res, 14) else MenuUiUtil.getPxFromDp(res, 14)
        lp.marginStart = horizontalDP
        lp.marginEnd = horizontalDP
    }

    fun adjustVerticalMarginOnLayout(res : Resources, lp : ViewGroup.MarginLayoutParams){
        // A horizontal layout gets 14dp below each card and a vertical one gets 8dp, converted to
        // pixels for this device.
        lp.bottomMargin = if(isHorizontalLayout) MenuUiUtil.getPxFromDp(res, 14) else MenuUiUtil.getPxFromDp(res, 8)
    }

    fun setupViewOnClick(){
        val listener = SafeClickListener{
            navToDetail(it)
        }
        itemView.setOnClickListener(listener)
    }

    fun navToDetail(view: View){
        getAction()?.let{
            // Navigation uses the controller that owns the clicked view.
            Navigation.findNavController(view).navigate(it)
        }
    }

    private fun getAction() : NavDirections?{
       // This is null until onBind has set a voucher, so a click on an unbound row starts no
       // navigation.
       return binding.voucher?.let {
            voucherItemEvent.getNavDirection(it.id)
        }
    }

    fun onBind(voucher: Voucher){
        with(binding){
            this.voucher = voucher
            // Applies the new voucher to the views now instead of on the next frame, so a recycled
            // row does not briefly show the previous voucher.
            executePendingBindings()
        }
    }

}
