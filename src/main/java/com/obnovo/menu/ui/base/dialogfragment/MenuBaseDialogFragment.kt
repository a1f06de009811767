/*
 * Base dialog class that runs a resize hook on each resume while a dialog exists, and retries
 * showing through a state-loss-tolerant commit when the normal show fails.
 */
package com.obnovo.menu.ui.base.dialogfragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.firebase.crashlytics.FirebaseCrashlytics

open class MenuBaseDialogFragment: DialogFragment() {

    override fun onResume() {
        super.onResume()

        if(dialog != null) {
            resizeDialog()
        }
    }

    open fun resizeDialog(){

    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        }catch (e: IllegalStateException){
            // The exception becomes a Crashlytics log line, not a reported crash, and
            // commitAllowingStateLoss then accepts the add even after onSaveInstanceState.
            logErrorToFirebase(e)
            // use this function so when user back to actvitiy they can see dialog immediately
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.add(this, tag)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    fun logErrorToFirebase(e: Exception) {
        FirebaseCrashlytics.getInstance().log(e.toString())

    }


}
