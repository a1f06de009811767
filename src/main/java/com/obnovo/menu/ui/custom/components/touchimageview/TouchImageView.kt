/*
 * Zoomable image view built on the TouchImageView library. For each touch it decides whether its
 * parent may intercept the gesture. It loads images through Glide into a target it keeps, so the
 * previous request is cleared before each new load.
 */
package com.obnovo.menu.ui.custom.components.touchimageview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

@SuppressLint("ClickableViewAccessibility")
class TouchImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : com.ortiz.touchview.TouchImageView(context, attrs, defStyleAttrs) {

    companion object {

    }

    init {
        setOnTouchListener { view, event ->
            // this can work to achieve switch between pan and swipe
            // However, it is very confusing to user when to swipe to the right side
            // Can do more work on this
            if (event.pointerCount >= 2 || view.canScrollHorizontally(1) && canScrollHorizontally(-1)) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_MOVE -> {
                        // Returning false lets the event reach the view's own onTouchEvent for
                        // zoom and pan while the parent is barred from taking it; on ACTION_UP,
                        // interception is allowed again and the event is consumed.
                        parent.requestDisallowInterceptTouchEvent(true)
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        parent.requestDisallowInterceptTouchEvent(false)
                        true
                    }
                    else -> true
                }
            } else {
                // Returning true consumes the event, so the view's own onTouchEvent never receives
                // it.
                true
            }
        }
    }

    private var currentTarget: CustomTarget<Drawable>? = null

    fun loadImage(model: Any?) {
        // Clearing the held target cancels a pending load, so an older image can't land after a
        // newer one.
        Glide.with(this).clear(currentTarget)
        val builtTarget = getViewTargetByView(this)
        currentTarget = builtTarget
        Glide.with(this)
            .load(model)
            .into(builtTarget)
    }

    fun getViewTargetByView(view: com.ortiz.touchview.TouchImageView): CustomTarget<Drawable> {
        // The no-argument CustomTarget asks Glide for the image at its original size, and clearing
        // leaves the current drawable on the view.
        return object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.setImageDrawable(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
    }

}
