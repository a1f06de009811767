/*
 * Lets the current Parse user set an email as username and a password, then unlinks Facebook from
 * the account. `onCreate` inflates the layout, binds the views and wires listeners that swap
 * floating titles and hints on focus and toggle password visibility. Both the sign-in button and
 * the keyboard's Done action go through `handleSetEmailPassword`. That method checks connectivity
 * and non-empty trimmed input, saves the user, then unlinks Facebook, calls a cloud function and
 * finishes with `RESULT_OK`. Failures re-enable the controls and show a toast or an inline
 * message. `onResume` re-syncs titles and hints and sends an analytics screen view.
 */
package com.obnovo.menu.ui.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.util.HashMap;

public class SetAccountPasswordActivity extends MenuBaseActivity {

    /**
     * Application context, not the activity, set in `onCreate`; it is used for the connectivity
     * check and for toasts.
     */
    protected Context mContext;

    @InjectView(R.id.sign_in_email)
    EditText etUserEmail;
    @InjectView(R.id.sign_in_password)
    EditText etUserPassword;
    @InjectView(R.id.emil_empty_msg)
    TextView tvEmailEmptyMsg;
    @InjectView(R.id.password_empty_msg)
    TextView tvPasswordEmptyMsg;
    @InjectView(R.id.show_password)
    TextView tvShowPassword;
    @InjectView(R.id.toolbar_default_set_account_password)
    Toolbar mToolbar;
    @InjectView(R.id.account_sign_in_btn)
    RelativeLayout btnSignIn;
    @InjectView(R.id.sign_in_progressbar)
    ProgressBar mProgressBar;
    @InjectView(R.id.sign_in_gif_background)
    View mProgressBarBackground;

    @InjectView(R.id.sign_in_email_title)
    TextView tvEmailTitle;
    @InjectView(R.id.sign_in_password_title)
    TextView tvPasswordTitle;
    /**
     * Title text view inside the toolbar. It is found by id after injection because it is not an
     * injected field.
     */
    private TextView mTitle;

    /**
     * True while the password is shown as plain text. It is flipped by `tvShowPassword` and forced
     * back to false when an emptied field gets new input.
     */
    private boolean boolShowPassword = false;
    /**
     * Set when the password field becomes empty, so the next typed character masks the password
     * again and resets the toggle label.
     */
    private boolean boolPasswordReset = false;

    /**
     * Analytics tracker taken from the application; `onResume` uses it to report the screen view.
     */
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        initScreen();

        MenuUtils.setStatusBarColor(SetAccountPasswordActivity.this);

        // Must be assigned here because `onResume`, which runs after `onCreate`, sends the screen
        // view through it.
        tracker = ((MenuApplication) getApplication()).getDefaultTracker();
    }

    private void initScreen(){

        setContentView(R.layout.activity_set_account_password_old);
        // Injection has to follow `setContentView`, because the finder looks the ids up in the
        // content view. Every injected field is null before this call.
        ButterKnife.inject(this);

        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        // Blanks the default action-bar title so only the custom `mTitle` text shows in the
        // toolbar.
        setTitle("");
        mTitle.setText(getString(R.string.set_account_password));
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The up arrow arrives as `android.R.id.home` and is turned into a back press in
        // `onOptionsItemSelected`.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.img_back_key_black));

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is also hidden inside `handleSetEmailPassword`, which covers the
                // Done action that bypasses this listener.
                InputMethodManager inputMethodManager = (InputMethodManager)SetAccountPasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(etUserEmail.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(etUserPassword.getWindowToken(), 0);

                handleSetEmailPassword();
            }
        });

        etUserEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if(b){

                    tvEmailTitle.setVisibility(View.GONE);
                    etUserEmail.setHint(getString(R.string.signin_email));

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

        // Same title and hint swap as the email field, using the password placeholder string.
        etUserPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if(b){
                    tvPasswordTitle.setVisibility(View.GONE);
                    etUserPassword.setHint(getString(R.string.signin_password_placeholder));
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // For example, clearing the field sets `boolPasswordReset` and hides the toggle.
                // Typing "a" afterwards sees the flag and clears it, masks the text again with the
                // label reset to display, and shows the toggle. Further characters only keep the
                // toggle visible.
                if(editable.length() > 0){

                    if(boolPasswordReset){

                        boolPasswordReset = false;
                        boolShowPassword = false;
                        tvShowPassword.setText(getString(R.string.signup_display));
                        etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
                        // Keeps the cursor at the end of the text after the transformation method
                        // is replaced.
                        etUserPassword.setSelection(etUserPassword.getText().length());
                    }

                    tvShowPassword.setVisibility(View.VISIBLE);

                }else{

                    boolPasswordReset = true;
                    tvShowPassword.setVisibility(View.GONE);
                }
            }
        });

        tvShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Alternates between masked and plain text. Passing `null` as the transformation
                // method shows the characters, and the label switches between display and hide to
                // match.
                if(boolShowPassword){

                    boolShowPassword = false;
                    tvShowPassword.setText(getString(R.string.signup_display));
                    etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etUserPassword.setSelection(etUserPassword.getText().length());

                }else{

                    boolShowPassword = true;
                    tvShowPassword.setText(getString(R.string.signup_hide));
                    etUserPassword.setTransformationMethod(null);
                    etUserPassword.setSelection(etUserPassword.getText().length());
                }
            }
        });

        etUserPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the IME Done action submits. Returning false for other actions leaves them
                // to the default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {

                    handleSetEmailPassword();

                    return true;

                } else return false;
            }
        });

        // Prefills the email when the current user has one and puts the cursor after it. This
        // relies on `getCurrentUser()` returning a user.
        if(ParseUser.getCurrentUser().containsKey("email")){

            String emailaddress = ParseUser.getCurrentUser().getString("email");
            etUserEmail.setText(emailaddress);
            etUserEmail.setSelection(emailaddress.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mirrors the focus listeners for the state found on resume. With text present, the title
        // is hidden and the hint shown. With an empty but focused field, the result is the same.
        // With an empty, unfocused field, the title is shown and the hint cleared.
        if(etUserPassword.getText().length() > 0){

            tvPasswordTitle.setVisibility(View.GONE);
            etUserPassword.setHint(getString(R.string.signin_password_placeholder));

        }else{

            if(etUserPassword.isFocused()){

                tvPasswordTitle.setVisibility(View.GONE);
                etUserPassword.setHint(getString(R.string.signin_password_placeholder));

            }else{

                tvPasswordTitle.setVisibility(View.VISIBLE);
                etUserPassword.setHint("");
            }
        }

        if(etUserEmail.getText().length() > 0){

            tvEmailTitle.setVisibility(View.GONE);
            etUserEmail.setHint(getString(R.string.signin_email));

        }else{

            if(etUserEmail.isFocused()){

                tvEmailTitle.setVisibility(View.GONE);
                etUserEmail.setHint(getString(R.string.signin_email));

            }else{

                tvEmailTitle.setVisibility(View.VISIBLE);
                etUserEmail.setHint("");
            }
        }

        tracker.setScreenName("SetAccountPasswordActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void handleSetEmailPassword(){

        InputMethodManager inputMethodManager = (InputMethodManager)SetAccountPasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etUserEmail.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(etUserPassword.getWindowToken(), 0);

        // When offline, it toasts and returns before reading input, so the inline messages keep
        // whatever state they had.
        if (!MenuUtils.isOnline(mContext)) {

            MenuUtils.toast(mContext, R.string.error_not_online);

            return;
        }

        // Both values are trimmed, so "   " counts as empty, and " pw " is saved as "pw".
        String email = etUserEmail.getText().toString().trim();
        String password = etUserPassword.getText().toString().trim();

        // Both messages are hidden first so only the first failing check shows. Email is checked
        // before password, so with both blank only the email message appears.
        tvEmailEmptyMsg.setVisibility(View.GONE);
        tvPasswordEmptyMsg.setVisibility(View.GONE);

        if (TextUtils.isEmpty(email)) {

            // The email message view is shared with the account-exists error below, so its text is
            // set on each use.
            tvEmailEmptyMsg.setText(getString(R.string.warning_email_blank));
            tvEmailEmptyMsg.setVisibility(View.VISIBLE);

            return;

        } else {

            tvEmailEmptyMsg.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(password)) {

            tvPasswordEmptyMsg.setVisibility(View.VISIBLE);

            return;

        } else {

            tvPasswordEmptyMsg.setVisibility(View.GONE);
        }

        if ((!TextUtils.isEmpty(email))
                && (!TextUtils.isEmpty(password))) {

            // Disables the button and fields and shows the progress overlay while the save runs.
            // Each failure branch below restores both.
            btnSignIn.setClickable(false);
            etUserEmail.setClickable(false);
            etUserPassword.setClickable(false);

            mProgressBarBackground.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);

            // The email becomes the username. Both changes reach the server through the following
            // `saveInBackground`.
            ParseUser.getCurrentUser().setUsername(email);
            ParseUser.getCurrentUser().setPassword(password);

            ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    if(e == null){

                        // Facebook is unlinked only after the save succeeds, so a failed save
                        // leaves the link in place.
                        ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser(), new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                                if(e == null){

                                    // Calls the cloud function with an empty parameter map. The
                                    // activity finishes without waiting for its result.
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    ParseCloud.callFunctionInBackground(getString(R.string.cloud_function_clear_auth), params);

                                    // `RESULT_OK` with an empty intent tells the caller that the
                                    // password was set.
                                    Intent returnIntent = new Intent();
                                    setResult(RESULT_OK,returnIntent);
                                    finish();

                                }else{

                                    mProgressBarBackground.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);

                                    btnSignIn.setClickable(true);
                                    etUserEmail.setClickable(true);
                                    etUserPassword.setClickable(true);

                                    // If unlinking fails, the username and password are already
                                    // saved. The user stays on the screen with controls restored,
                                    // and a `Report` object records the error message.
                                    ParseObject reportObject = new ParseObject("Report");
                                    reportObject.put("title", "android unlink facebook error");
                                    reportObject.put("description", e.getMessage());
                                    reportObject.saveInBackground();

                                    MenuUtils.toast(mContext,
                                            getString(R.string.signupin_default_error_msg));
                                }
                            }
                        });

                    }else{

                        mProgressBarBackground.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);

                        btnSignIn.setClickable(true);
                        etUserEmail.setClickable(true);
                        etUserPassword.setClickable(true);

                        // The error message is matched by substring. Invalid-credential texts give
                        // a toast, and an existing account shows inline under the email field.
                        // Anything else is stored as a `Report` and toasted.
                        if (e.getMessage().contains("Invalid username/password") || e.getMessage().contains("invalid login parameters")) {

                            MenuUtils.toast(mContext,
                                    getString(R.string.signin_para_error));

                        } else if(e.getMessage().contains("Account already exists for this username.")){

                            tvEmailEmptyMsg.setText(getString(R.string.set_unlink_account_already_exist));
                            tvEmailEmptyMsg.setVisibility(View.VISIBLE);

                        }else {

                            ParseObject reportObject = new ParseObject("Report");
                            reportObject.put("title", "android reset username password error");
                            reportObject.put("description", e.getMessage());
                            reportObject.saveInBackground();

                            MenuUtils.toast(mContext,
                                    getString(R.string.signupin_default_error_msg));
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts as the back key. Other items fall through to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
