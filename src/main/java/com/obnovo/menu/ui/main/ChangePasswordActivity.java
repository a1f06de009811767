/*
 * Lets a signed-in user change their password. handleSaveNewPassword checks the connection and the
 * three fields, then confirms the old password by logging in again with the account email. On
 * success the callback calls confirmNewPassword, which saves the new password on the current Parse
 * user. While either request is running, the fields and the save button are made unclickable, and
 * every outcome makes them clickable again.
 */
package com.obnovo.menu.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.LogInCallback;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class ChangePasswordActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;

    /**
     * Found by hand inside the toolbar rather than injected, and used in place of the action bar
     * title, which is cleared.
     */
    public TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is assigned after initScreen, which is fine only because the click handler that
        // reads it can run after onCreate has returned.
        initScreen();
        mContext = getApplicationContext();

    }

    @InjectView(R.id.btn_change_password)
    public Button btnSave;

    @InjectView((R.id.et_changepassword_newpassword))
    public EditText etNewPassword;

    @InjectView(R.id.et_changepassword_confirmpassword)
    public EditText etConfirmPassword;

    @InjectView(R.id.et_changepassword_originpassword)
    public EditText etOriginalPassword;

    @InjectView(R.id.pb_save_password)
    public ProgressBar mProgressBar;

    /**
     * Application context, used for the connectivity check and for toasts, so the messages do not
     * depend on this activity staying alive.
     */
    public Context mContext;

    public final void initScreen() {
        setContentView(R.layout.activity_change_password);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.menu_ic_close_black_24dp);

        mTitle.setText(getString(R.string.menu_change_password));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden for the new and confirm fields before validation, so a
                // toast is not covered.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(etNewPassword.getWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(etConfirmPassword.getWindowToken(), 0);
                handleSaveNewPassword();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void handleSaveNewPassword() {

        // When offline, it returns before any field is read or locked.
        if (!MenuUtils.isOnline(mContext)) {
            MenuUtils.toast(mContext, R.string.msg_no_internet);
            return;
        }

        // Values are trimmed, so "  abcd " is treated as "abcd" in every check and also when
        // saving.
        String getNewPassword = etNewPassword.getText().toString().trim();
        String getConfirmPassword = etConfirmPassword.getText().toString().trim();
        String getOriginalPassword = etOriginalPassword.getText().toString().trim();


        // The checks run in this order: any field empty, new and confirm differ, new equals old,
        // then length. For example "abc" typed twice, with the old password "xyz", fails only the
        // last check; "abcd" passes all of them.
        if (TextUtils.isEmpty(getNewPassword) || TextUtils.isEmpty(getConfirmPassword) || TextUtils.isEmpty(getOriginalPassword)) {
            MenuUtils.toast(mContext, R.string.profile_directing_information_completely);
        } else if (!getNewPassword.equals(getConfirmPassword)) {
            MenuUtils.toast(mContext, getString(R.string.menu_change_password_warming));
        } else if (getNewPassword.equals(getOriginalPassword)) {
            MenuUtils.toast(mContext, getString(R.string.menu_change_password_warming2));
        } else if (getNewPassword.length() < 4) {
            MenuUtils.toast(mContext, getString(R.string.menu_change_password_warming3));
        } else {
            // Locks the inputs before the network call, so a second tap cannot start another login
            // while this one is running.
            mProgressBar.setVisibility(View.VISIBLE);
            etConfirmPassword.setClickable(false);
            etNewPassword.setClickable(false);
            etOriginalPassword.setClickable(false);
            btnSave.setClickable(false);

            // A wrong original password makes the login fail, which lands in the else branch: the
            // inputs are unlocked and an error toast is shown.
            ParseUser.logInInBackground(ParseUser.getCurrentUser().getEmail(), getOriginalPassword, new LogInCallback() {

                public void done(ParseUser user, com.parse.ParseException e) {
                    if (e == null && user != null) {
                        confirmNewPassword();
                    } else {
                        etConfirmPassword.setClickable(true);
                        etNewPassword.setClickable(true);
                        etOriginalPassword.setClickable(true);
                        btnSave.setClickable(true);
                        mProgressBar.setVisibility(View.GONE);
                        MenuUtils.toast(getApplicationContext(), getString(R.string.menu_change_password_error));
                    }
                }
            });
        }
    }

    public final void confirmNewPassword() {

        // Reads the confirm field, which the checks required to equal the new password.
        String newPassword = etConfirmPassword.getText().toString().trim();
        ParseUser currentUser = ParseUser.getCurrentUser();
        currentUser.setPassword(newPassword);
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {

                // On success the screen closes via onBackPressed, and the button is unlocked
                // afterwards.
                if (e == null) {

                    etConfirmPassword.setClickable(true);
                    etNewPassword.setClickable(true);
                    etOriginalPassword.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
                    MenuUtils.toast(mContext, getString(R.string.menu_change_password_confirm));
                    onBackPressed();

                    btnSave.setClickable(true);


                } else {
                    etConfirmPassword.setClickable(true);
                    etNewPassword.setClickable(true);
                    etOriginalPassword.setClickable(true);
                    btnSave.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
                    // On failure the user stays on the screen, with every input unlocked so they
                    // can try again.
                    MenuUtils.toast(mContext, getString(R.string.menu_change_apssword_fail));

                }
            }
        });
    }
}
