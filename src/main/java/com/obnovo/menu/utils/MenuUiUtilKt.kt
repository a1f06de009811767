/*
 * Kotlin extensions for views and navigation, exposed to Java as MenuUiUtilKt. They change one
 * child's horizontal bias in a ConstraintLayout, navigate only when the action is defined and
 * leads somewhere new, and toggle the soft keyboard.
 */
@file:JvmName("MenuUiUtilKt")

package com.obnovo.menu.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.navigation.NavController
import androidx.navigation.NavDirections

/**
 * For better Kotlin coding experience, put all the UI extensions here
 */
fun ConstraintLayout.setHorizontalBias(targetView: View, bias: Float) {
    // Cloning copies all current constraints, so applying the set back changes only this bias.
    val set = ConstraintSet().also {
        it.clone(this)
        it.setHorizontalBias(targetView.id, bias)
    }
    set.applyTo(this)
}

fun NavController.navigateSafe(directions: NavDirections) {
    // An action the current destination does not define is ignored rather than throwing, for
    // example after a fast double tap has already navigated away.
    currentDestination?.getAction(directions.actionId)?.also { action ->
        if (currentDestination?.id == action.destinationId) {
            return
        } else {
            navigate(directions)
        }
    }
}

fun View.toggleKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
}
