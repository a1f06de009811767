/*
 * Runs account deletion for the signed-in Parse user. The delete button opens a confirmation
 * dialog, and confirming shows the progress bar and calls the "deleteUser" cloud function through
 * MenuParseHelper with the user's objectId. The callback hides the bar in both outcomes. On
 * success it clears preferences and restarts at WelcomeActivity in a fresh task; on failure it
 * only shows a toast.
 */
package com.obnovo.menu.ui.userinfo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.obnovo.menu.R
import com.obnovo.menu.data.prefs.AppPreferencesHelper
import com.obnovo.menu.data.remote.parse.MenuParseHelper
import com.obnovo.menu.databinding.ActivityDeleteAccountBinding
import com.obnovo.menu.ui.base.MenuBaseActivity
import com.obnovo.menu.ui.main.WelcomeActivity
import com.obnovo.menu.ui.model.MenuUtils
import com.parse.FunctionCallback
import com.parse.ParseException
import com.parse.ParseUser

class DeleteAccountActivity : MenuBaseActivity() {
    lateinit var binding: ActivityDeleteAccountBinding
    lateinit var toolBar: Toolbar
    lateinit var loadingBar: ProgressBar
    val TAG = "DeleteAccountActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolBar = binding.toolbarDefaultMenuDeleteAccount
        binding.tvDeleteDiscription.text = getString(R.string.delete_account_discription)
        loadingBar = binding.pbDeleteAccountLoading
        initActionBar()
        binding.btnDeleteAccount.setOnClickListener {

            val dialog =
                AlertDialog.Builder(this).setTitle(getString(R.string.delete_account_dialog_title))
                    .setMessage(getString(R.string.delete_account_dialog_content))
                    .setPositiveButton(getString(R.string.delete_account_dialog_confirm)) { _, _ ->
                        loadingBar.visibility = View.VISIBLE
                        // The progress bar is made visible before the request starts so that it
                        // covers the whole call; only the callback in sendDeleteAccountReq hides
                        // it again.
                        sendDeleteAccountReq()
                    }
                    .setNegativeButton(getString(R.string.delete_account_dialog_cancel), null)
                    .create()
            dialog.show()
            // AlertDialog builds its buttons when it is shown, so these colour changes have to
            // come after show().
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setTextColor(Color.parseColor("#D5AD78"))
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton.setTextColor(Color.parseColor("#D5AD78"))
            // findViewById can return null for the message view, which is why the call below is
            // null-safe.
            val message = dialog.findViewById<TextView>(android.R.id.message)
            message?.setTextColor(Color.parseColor("#909090"))

        }
    }

    fun initActionBar() {
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")
        toolBar.navigationIcon = getDrawable(R.drawable.menu_ic_navigate_previous)
    }


    fun sendDeleteAccountReq() {
        val params: HashMap<String, String> = HashMap()
        // The id is read once and captured by the callback, so the success log names the account
        // that was sent.
        val userId: String = ParseUser.getCurrentUser().objectId
        params["userId"] = userId
        // The function's result value is ignored. Only a null or non-null exception decides which
        // branch runs.
        val deleteAccountCaller = FunctionCallback<Any> { _, e: ParseException? ->
            if (e == null) {
                loadingBar.visibility = View.INVISIBLE
                Log.d(TAG, "sendDeleteAccountReq: susses $userId")
                handleLogout()
                MenuUtils.toast(this, getString(R.string.delete_account_toast_susses))
            } else {
                loadingBar.visibility = View.INVISIBLE
                Log.d(TAG, "sendDeleteAccountReq: fail  $e ")
                MenuUtils.toast(this, getString(R.string.delete_account_toast_fail))
            }
        }
        // The call runs in the background and this method returns at once. The callback later
        // reports the outcome.
        MenuParseHelper.callFunctionInBackground("deleteUser", params, deleteAccountCaller)
    }

    fun handleLogout() {
        AppPreferencesHelper.clearPref()
        val intent = Intent(this, WelcomeActivity::class.java)
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to this
        // screen after logout.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

}
