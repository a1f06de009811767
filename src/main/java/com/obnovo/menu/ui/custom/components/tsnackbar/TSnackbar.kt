/*
 * Builds and shows a snackbar from the topsnackbar library, colored according to the isTryAgain
 * flag. makeAndShow creates the bar, setupViews resolves a background color and a text color from
 * the current theme, and createViewOfTSnackbarByColorRes paints the bar and centers its message,
 * all before show is called. The shorter overload uses LENGTH_LONG as the duration.
 */
package com.obnovo.menu.ui.custom.components.tsnackbar

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

object TSnackbar {

    @JvmStatic
    fun makeAndShow(view: View, text: CharSequence, isTryAgain: Boolean) {
        makeAndShow(view, text, com.androidadvance.topsnackbar.TSnackbar.LENGTH_LONG, isTryAgain)
    }

    @SuppressLint("WrongConstant")
    @JvmStatic
    fun makeAndShow(view: View, text: CharSequence, duration: Int, isTryAgain: Boolean) {
        val tSnackbar = com.androidadvance.topsnackbar.TSnackbar.make(view, text, duration)
        // Styling happens before show, so the bar is already colored when it first appears.
        setupViews(tSnackbar, isTryAgain)
        tSnackbar.show()
    }

    fun setupViews(tSnackbar: com.androidadvance.topsnackbar.TSnackbar, isTryAgain: Boolean) {
        val viewOfTSnackbar = tSnackbar.view

        // Theme attribute ids for the background color
        val bgColor = themeColor(viewOfTSnackbar.context,
            if (isTryAgain) 2130968852 else 2130968832
        )

        // Theme attribute ids for the text color
        val textColor = themeColor(viewOfTSnackbar.context,
            if (isTryAgain) 2130968839 else 2130968838
        )

        createViewOfTSnackbarByColorRes(viewOfTSnackbar, bgColor, textColor)
    }

    fun themeColor(context: Context, themeAttrId: Int): Int {
        val typedValue = TypedValue()
        // With resolveRefs set to true, references are followed to the final value; the Boolean
        // result is ignored, so an attribute that does not resolve still returns whatever data
        // holds.
        context.theme.resolveAttribute(themeAttrId, typedValue, true)
        return typedValue.data
    }

    fun createViewOfTSnackbarByColorRes(
        view: View,
        bgColor: Int,
        textColor: Int
    ) {
        view.setBackgroundColor(bgColor)
        // The result may be null if the bar's layout lacks this id, which is why the next two
        // calls use safe calls.
        val textView = view.findViewById<TextView>(com.androidadvance.topsnackbar.R.id.snackbar_text)
        textView?.setGravity(Gravity.CENTER)
        textView?.setTextColor(textColor)
    }

}
