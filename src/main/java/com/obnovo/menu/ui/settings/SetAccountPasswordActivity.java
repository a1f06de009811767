/*
 * Lets the signed-in Parse user set an email as username plus a password, then drops the Facebook
 * link and closes with RESULT_OK. onCreate calls initScreen, which binds the views, wires the
 * focus, text and click listeners and fills in any stored email. Both the sign-in button and the
 * keyboard's done action lead to handleSetEmailPassword. That method checks the input, locks the
 * form behind a progress overlay and chains the user save, the Facebook unlink and a cloud
 * function call. Failures unlock the form and show a message, and errors it does not recognise are
 * also saved as Report objects.
 */
package com.obnovo.menu.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.util.HashMap;
import java.util.Map;

public class SetAccountPasswordActivity extends MenuBaseActivity {

    /**
     * Public because the view injector assigns it directly. It stays null until ButterKnife.inject
     * runs in initScreen.
     */
    public Toolbar mToolbar;
    public RelativeLayout btnSignIn;
    public EditText etUserEmail;
    public EditText etUserPassword;

    public ProgressBar mProgressBar;
    public View mProgressBarBackground;

    public TextView tvShowPassword;
    public TextView tvEmailEmptyMsg;
    public TextView tvPasswordEmptyMsg;

    public TextView tvEmailTitle;
    public TextView tvPasswordTitle;

    /**
     * Application context used for the online check and for toasts, including those shown from the
     * Parse callbacks.
     */
    public Context mContext;

    /**
     * True while the password shows as plain text. The show/hide toggle flips it, and the text
     * watcher clears it after the field has been emptied.
     */
    public boolean boolShowPassword = false;
    /**
     * Set once the password field becomes empty. The next non-empty text then forces masking back
     * on and resets the toggle label.
     */
    public boolean boolPasswordReset = false;

    /**
     * Custom title view inside the toolbar; it replaces the default action bar title, which is
     * blanked.
     */
    public TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();

        initScreen();

        MenuUtils.setStatusBarColor(this);
    }

    public final void initScreen(){
        // The layout must be set before inject, because inject finds every field's view in this
        // layout.
        setContentView(R.layout.activity_set_account_password);

        ButterKnife.inject(this);

        // Needs mToolbar, so it can only run after inject.
        mTitle = (TextView) mToolbar.findViewById(R.id.menu_toolbar_title);
        setSupportActionBar(mToolbar);
        setTitle("");

        mTitle.setText(getString(R.string.profile_username_password));

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow reaches onOptionsItemSelected as android.R.id.home.
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(etUserEmail.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etUserPassword.getWindowToken(), 0);

                handleSetEmailPassword();
            }
        });

        // Switches between the label above the field and the in-field hint. When focused, the
        // label hides and the hint shows. When unfocused, the hint clears and the label shows only
        // if the field is empty.
        etUserEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    tvEmailTitle.setVisibility(View.GONE);
                    etUserEmail.setHint(getString(R.string.profile_register_enter_email));
                }else{
                    etUserEmail.setHint("");
                    if(etUserEmail.getText().toString().length() > 0){
                        tvEmailTitle.setVisibility(View.GONE);
                    }else{
                        tvEmailTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Same label/hint switching as the email field, applied to the password field and its
        // label.
        etUserPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    tvPasswordTitle.setVisibility(View.GONE);
                    etUserPassword.setHint(getString(R.string.profile_register_enter_password));
                }else{
                    etUserPassword.setHint("");
                    if(etUserPassword.getText().toString().length() > 0){
                        tvPasswordTitle.setVisibility(View.GONE);
                    }else{
                        tvPasswordTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        etUserPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the user shows "abc" as plain text, then deletes it all. The flag is
                // set and the toggle hides. On typing "x", the text is masked again, the label
                // reads show and the cursor moves to the end.
                if(s.length() > 0){
                    // After the field was cleared, typing again masks the password
                    if(boolPasswordReset){
                        boolPasswordReset = false;
                        boolShowPassword = false;
                        tvShowPassword.setText(getString(R.string.web_browser_show_password));
                        etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
                        // Puts the cursor back at the end of the text after the transformation
                        // method changes.
                        etUserPassword.setSelection(etUserPassword.getText().length());
                    }
                    tvShowPassword.setVisibility(View.VISIBLE);
                }else{
                    boolPasswordReset = true;
                    tvShowPassword.setVisibility(View.GONE);
                }
            }
        });

        // Toggles masking. A null transformation method shows the raw characters, while
        // PasswordTransformationMethod masks them. The label always names the action the next tap
        // will take.
        tvShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(boolShowPassword){
                    boolShowPassword = false;
                    tvShowPassword.setText(getString(R.string.web_browser_show_password));
                    etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etUserPassword.setSelection(etUserPassword.getText().length());
                }else{
                    boolShowPassword = true;
                    tvShowPassword.setText(getString(R.string.web_browser_hide_password));
                    etUserPassword.setTransformationMethod(null);
                    etUserPassword.setSelection(etUserPassword.getText().length());
                }
            }
        });

        etUserPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits. Returning false for any other action leaves it to
                // the default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    handleSetEmailPassword();

                    return true;
                }

                return false;
            }
        });

        // Fills the email field when the current user already has an email, with the cursor placed
        // at its end.
        if(ParseUser.getCurrentUser().containsKey("email")){
            String strEmail = ParseUser.getCurrentUser().getString("email");
            etUserEmail.setText(strEmail);
            etUserEmail.setSelection(strEmail.length());
        }
    }

    /**
     * Works out the label/hint state again on resume, because text or focus can change without a
     * focus callback. Text present or focus gives hint only, otherwise the label shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(etUserPassword.getText().length() > 0){
            tvPasswordTitle.setVisibility(View.GONE);
            etUserPassword.setHint(getString(R.string.profile_register_enter_password));
        }else if(etUserPassword.isFocused()){
            tvPasswordTitle.setVisibility(View.GONE);
            etUserPassword.setHint(getString(R.string.profile_register_enter_password));
        }else{
            tvPasswordTitle.setVisibility(View.VISIBLE);
            etUserPassword.setHint("");
        }

        if(etUserEmail.getText().length() > 0){
            tvEmailTitle.setVisibility(View.GONE);
            etUserEmail.setHint(getString(R.string.profile_register_enter_email));
        }else if(etUserEmail.isFocused()){
            tvEmailTitle.setVisibility(View.GONE);
            etUserEmail.setHint(getString(R.string.profile_register_enter_email));
        }else{
            tvEmailTitle.setVisibility(View.VISIBLE);
            etUserEmail.setHint("");
        }
    }

    /**
     * Shared by the button and the keyboard done action. Hides the keyboard, then either shows an
     * offline toast and stops, or checks the fields and starts the save chain.
     */
    public final void handleSetEmailPassword(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(etUserEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etUserPassword.getWindowToken(), 0);

        if(!MenuUtils.isOnline(mContext)) {
            MenuUtils.toast(mContext, R.string.internet_connection_wrong);
        }else {
            String strEmail = etUserEmail.getText().toString().trim();
            String strPassword = etUserPassword.getText().toString().trim();

            // Clears both errors first. The email is checked before the password and each failure
            // returns early, so only the first empty field gets an error.
            tvEmailEmptyMsg.setVisibility(View.GONE);
            tvPasswordEmptyMsg.setVisibility(View.GONE);

            if (TextUtils.isEmpty(strEmail)) {
                tvEmailEmptyMsg.setText(getString(R.string.profile_register_email_conform));
                tvEmailEmptyMsg.setVisibility(View.VISIBLE);
                return;
            } else {
                tvEmailEmptyMsg.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(strPassword)) {
                tvPasswordEmptyMsg.setVisibility(View.VISIBLE);
                return;
            } else {
                tvPasswordEmptyMsg.setVisibility(View.GONE);
            }

            if (!(TextUtils.isEmpty(strEmail) || TextUtils.isEmpty(strPassword))) {
                // Locks the form while the request is pending. Each failure path unlocks it, and
                // the success path finishes the activity instead.
                btnSignIn.setClickable(false);
                etUserEmail.setClickable(false);
                etUserPassword.setClickable(false);

                mProgressBarBackground.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);

                // The email becomes the username. The password sent is the trimmed value.
                ParseUser.getCurrentUser().setUsername(strEmail);
                ParseUser.getCurrentUser().setPassword(strPassword);

                ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // Runs only after the save succeeds. Finishing depends on the unlink
                            // also succeeding.
                            ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser(), new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if(e == null){
                                        Map<String, String> params = new HashMap<String, String>();
                                        // Called with empty params and no callback, so finish does
                                        // not wait for its result.
                                        ParseCloud.callFunctionInBackground(getString(R.string.server_ios_and_android_create_user_save), params);

                                        Intent intentData = new Intent();

                                        // The caller only gets RESULT_OK with an empty intent; no
                                        // data is returned.
                                        setResult(RESULT_OK,intentData);
                                        finish();
                                    }else{
                                        // Here the new credentials are already saved but the
                                        // unlink failed. The form is unlocked, a Report holding
                                        // the error message is stored, and a generic toast is
                                        // shown.
                                        mProgressBarBackground.setVisibility(View.GONE);
                                        mProgressBar.setVisibility(View.GONE);

                                        btnSignIn.setClickable(true);
                                        etUserEmail.setClickable(true);
                                        etUserPassword.setClickable(true);

                                        ParseObject parseObject = new ParseObject("Report");
                                        parseObject.put("title", "android unlink facebook error");
                                        parseObject.put("description", e.getMessage());
                                        parseObject.saveInBackground();

                                        MenuUtils.toast(mContext, getString(R.string.report_issue_error));
                                    }
                                }
                            });
                        } else {
                            mProgressBarBackground.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);

                            btnSignIn.setClickable(true);
                            etUserEmail.setClickable(true);
                            etUserPassword.setClickable(true);

                            // The error message is matched in order. An invalid login shows a
                            // toast, an existing account shows an inline error under the email
                            // field, and anything else is saved as a Report and shown as a generic
                            // toast.
                            if (e.getMessage().contains("Invalid username/password") || e.getMessage().contains("invalid login parameters")) {
                                MenuUtils.toast(mContext, getString(R.string.login_invalid));
                            } else if (e.getMessage().contains("Account already exists for this username.")) {
                                tvEmailEmptyMsg.setText(getString(R.string.login_email_used));
                                tvEmailEmptyMsg.setVisibility(View.VISIBLE);
                            } else {
                                ParseObject parseObject = new ParseObject("Report");
                                parseObject.put("title", "android reset username password error");
                                parseObject.put("description", e.getMessage());
                                parseObject.saveInBackground();

                                MenuUtils.toast(mContext, getString(R.string.report_issue_error));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's back arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
        }

        return super.onOptionsItemSelected(item);
    }
}
