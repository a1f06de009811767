/*
 * Data-binding adapters called from layouts. One loads an image URL into an ImageView through
 * Glide with full disk caching and an optional circle crop. The other sets a voucher status text
 * on a TextView through a plain lookup function that code outside binding can also call.
 */
package com.obnovo.menu.utils

import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obnovo.menu.R

@Suppress("UNUSED")
object BindingAdapterHelper {

    /**
     * requireAll = false lets a layout set either attribute alone; the missing one arrives as
     * null.
     */
    @BindingAdapter("imageUrl", "imageCircleCrop", requireAll = false)
    @JvmStatic
    fun loadImage(view: ImageView?, imageUrl: String?, isCircleCrop: Boolean?) {
        // A null or empty URL cancels any pending load and clears the view, then returns early.
        if (imageUrl.isNullOrEmpty()) {
            view?.let {
                Glide.with(it).clear(it)
                it.setImageDrawable(null)
            }
            return
        }

        view?.let {
            Glide.with(it)
                .apply {
                    // Clearing first cancels a load still pending on a recycled view, so an older
                    // image cannot land after the new one.
                    this.clear(it)
                }
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .run {
                    // Only an explicit true crops; false and null both keep the original shape.
                    if (isCircleCrop == true) {
                        this.circleCrop()
                    } else {
                        this
                    }
                }
                .into(it)
        }
    }

    /*
        Show voucher status text
     */
    @BindingAdapter("voucherStatus")
    @JvmStatic
    fun setVoucherStatus(textView: TextView, voucherStatus: String?) {
        textView.setText(getResIdByVoucherStatus(voucherStatus))
    }

    fun getResIdByVoucherStatus(voucherStatus: String?): Int {
        // Any unknown or null status falls back to the dropping-now text, so "expired" shows
        // voucher_status_dropping_now.
        return when (voucherStatus) {
            "nearExpired" -> R.string.voucher_status_near_expired
            "nearSoldout" -> R.string.voucher_status_near_soldout
            "soldout" -> R.string.voucher_status_soldout
            else -> R.string.voucher_status_dropping_now
        }
    }
}
