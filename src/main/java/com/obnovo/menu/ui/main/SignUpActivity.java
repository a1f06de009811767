/*
 * Runs the email-and-password registration screen. It binds views through ButterKnife, applies
 * fonts, and wires listeners that enable the sign-up button only while the email is non-empty and
 * the password has at least four characters. The sign-up button and the keyboard Done action both
 * go through handleSignUp, which validates the trimmed input and creates a ParseUser in the
 * background. The isClickable flag is shared by the text watchers and handleSignUp, and it blocks
 * a second submission while one is pending. A successful sign-up replaces the task with
 * SetUserInfoActivity. A taken username opens a dialog that can lead to SignInActivity with the
 * email filled in.
 */
package com.obnovo.menu.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.launch.navigator.OnBoardingStatus;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.signin.SignInActivity;
import com.obnovo.menu.ui.signup.SetUserInfoActivity;
import com.obnovo.menu.utils.uihelper.SafeClickListener;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class SignUpActivity extends MenuBaseActivity {

    /**
     * True while the password is shown as plain text. The eye icon flips it, and it is cleared
     * when the field is re-masked after being emptied.
     */
    public boolean boolShowPassword = false;
    /**
     * Set when the password field becomes empty, so the next typed character forces the field back
     * to masked mode. For example: show the password, delete everything, type "a", and the "a"
     * appears masked.
     */
    public boolean boolPasswordReset = false;
    /**
     * Limits the focus-and-keyboard request in onResume to the first resume, so it does not repeat
     * when the user returns from another screen.
     */
    public boolean boolFirstResume = false;
    /**
     * Gate for handleSignUp. setupBtnClickableAfterChange sets it from the input, a submission
     * clears it at the start, and it is set back on every validation failure and on a failed
     * sign-up.
     */
    public boolean isClickable = false;

    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;
    @InjectView(R.id.signup_input_email)
    public EditText etUserEmail;
    @InjectView(R.id.signup_input_password)
    public EditText etUserPassword;
    @InjectView(R.id.signup_progressBar)
    public ProgressBar mProgressBar;
    @InjectView(R.id.signup_progressbar_background)
    public View mProgressBarBackground;
    @InjectView(R.id.signup_et_email_error_msg)
    public TextView tvEmailEmptyMsg;
    @InjectView(R.id.signup_et_password_error_msg)
    public TextView tvPasswordEmptyMsg;
    @InjectView(R.id.signup_scrollview)
    public ScrollView scrollView;
    @InjectView(R.id.signup_tv_password_title)
    public TextView tvPasswordTitle;
    @InjectView(R.id.signup_iv_showpassword)
    public ImageView ivShowPassword;
    @InjectView(R.id.signup_tv_signup)
    public TextView tvSignUpText;
    @InjectView(R.id.signup_et_email_title)
    public TextView tvEmailTitle;
    @InjectView(R.id.signup_iv_clear_email)
    public ImageView ivEmailClear;
    @InjectView(R.id.signup_input_email_layout)
    public RelativeLayout emailInputLayout;
    @InjectView(R.id.signup_input_pw_layout)
    public RelativeLayout passwordInputLayout;

    /**
     * Application context, used for colors, toasts, the connectivity check and the event logger,
     * including inside the asynchronous sign-up callback.
     */
    public Context mContext;

    /**
     * Not one of the injected fields: initScreen looks it up inside the toolbar by id.
     */
    public TextView tvToSignIn;
    public Typeface tfDroidSansMedium;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Loaded through FontCache and may be null. When it is null, the labels in the following
        // block keep their default typeface.
        tfDroidSansMedium = FontCache.get(getString(2131952020), this);
        Typeface typeFaceAba = FontCache.get(getString(2131952439), this);
        mContext = getApplicationContext();
        // Must run before any view field is used, since it sets the content view and injects the
        // bound fields, which are null until then.
        initScreen();
        if (tfDroidSansMedium != null) {
            tvToSignIn.setTypeface(tfDroidSansMedium, Typeface.BOLD);
            tvEmailEmptyMsg.setTypeface(tfDroidSansMedium);
            tvEmailTitle.setTypeface(tfDroidSansMedium);
            tvPasswordTitle.setTypeface(tfDroidSansMedium);
            tvPasswordEmptyMsg.setTypeface(tfDroidSansMedium);
            tvSignUpText.setTypeface(tfDroidSansMedium);
        }
        if (tfDroidSansMedium != null) {
            etUserEmail.setTypeface(typeFaceAba);
            etUserPassword.setTypeface(typeFaceAba);
        }
        MenuUtils.setStatusBarColor(this);
        tvSignUpText.setTypeface(tfDroidSansMedium);
    }

    /**
     * Inflates the layout, binds views, sets up the toolbar with an up arrow and an empty title,
     * and attaches every listener. It is called once, from onCreate, before any view field is
     * touched.
     */
    public final void initScreen() {

        setContentView(2131558493);

        ButterKnife.inject(this);

        tvToSignIn = (TextView) mToolbar.findViewById(R.id.signup_tv_sign_in);

        setSupportActionBar(mToolbar);
        setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(2131231088));

        tvToSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty string leaves SignInActivity without a prefilled email.
                navToSignIn("");
            }
        });

        scrollView.setFocusable(false);

        // Hides the soft keyboard for both inputs before submitting, the same way as the Done
        // action does.
        tvSignUpText.setOnClickListener(new SafeClickListener(view -> {

            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(etUserEmail.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(etUserPassword.getWindowToken(), 0);

            handleSignUp();
        }));

        etUserEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the content: it is shown as soon as there is text and
                // hidden when the field is empty, including right after the clear icon empties it.
                if (s.toString().length() > 0) {
                    ivEmailClear.setVisibility(View.VISIBLE);
                }
                else {
                    ivEmailClear.setVisibility(View.GONE);
                }
                // Every edit re-checks whether the sign-up button may be enabled.
                setupBtnClickableAfterChange();
            }
        });

        etUserEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus, the title color and border switch to the focused style, and the clear
                // icon appears only if there is text. On focus loss the icon is always hidden and
                // the unfocused style returns.
                if (b) {
                    if (etUserEmail.getText().toString().length() > 0) {
                        ivEmailClear.setVisibility(View.VISIBLE);
                    }
                    else {
                        ivEmailClear.setVisibility(View.GONE);
                    }
                    tvEmailTitle.setTextColor(ContextCompat.getColor(mContext, 2131099799));
                    emailInputLayout.setBackgroundResource(2131231659);
                }
                else {
                    ivEmailClear.setVisibility(View.GONE);
                    tvEmailTitle.setTextColor(ContextCompat.getColor(mContext, 2131099800));
                    emailInputLayout.setBackgroundResource(2131231658);
                }
            }
        });

        etUserPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits exactly like the sign-up button and consumes the event. Other
                // actions return false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(etUserEmail.getWindowToken(), 0);
                    mgr.hideSoftInputFromWindow(etUserPassword.getWindowToken(), 0);
                    handleSignUp();
                    return true;
                }
                return false;
            }
        });

        etUserPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    tvPasswordTitle.setTextColor(ContextCompat.getColor(mContext, 2131099799));
                    passwordInputLayout.setBackgroundResource(2131231659);
                }
                else {
                    tvPasswordTitle.setTextColor(ContextCompat.getColor(mContext, 2131099800));
                    passwordInputLayout.setBackgroundResource(2131231658);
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
                // Emptying the field hides the eye icon and arms boolPasswordReset. The first
                // character typed afterwards returns the field to masked mode and moves the cursor
                // to the end.
                if (s.length() > 0) {
                    if (boolPasswordReset) {
                        boolPasswordReset = false;
                        boolShowPassword = false;
                        etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
                        etUserPassword.setSelection(etUserPassword.getText().length());
                    }
                    ivShowPassword.setVisibility(View.VISIBLE);
                }
                else {
                    boolPasswordReset = true;
                    ivShowPassword.setVisibility(View.GONE);
                }
                setupBtnClickableAfterChange();
            }
        });

        ivShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between masked and plain text, where a null transformation method shows
                // the characters. After each switch the selection is put back at the end of the
                // text.
                if (boolShowPassword) {
                    boolShowPassword = false;
                    etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etUserPassword.setSelection(etUserPassword.getText().length());
                }
                else {
                    boolShowPassword = true;
                    etUserPassword.setTransformationMethod(null);
                    etUserPassword.setSelection(etUserPassword.getText().length());
                }
            }
        });

        ivEmailClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the email watcher, which hides this icon and disables
                // the sign-up button.
                etUserEmail.setText("");
            }
        });
    }

    public final void setupBtnClickableAfterChange() {

        boolean boolPasswordLongEnough = etUserPassword.getText().length() >= 4 && etUserEmail.getText().toString().length() > 0;

        isClickable = boolPasswordLongEnough;
        tvSignUpText.setBackgroundResource(isClickable ? 2131231651 : 2131231650);
        tvSignUpText.setEnabled(isClickable);
    }

    /**
     * Opens SignInActivity with the given email under "str_email". This activity is not finished,
     * so it stays on the back stack.
     */
    public final void navToSignIn(String str) {
        Intent mIntent = new Intent(SignUpActivity.this, SignInActivity.class);
        mIntent.putExtra("str_email", str);
        startActivity(mIntent);
    }
    /**
     * Runs in order: the isClickable guard, the connectivity check, a reset of the field styling,
     * validation of the trimmed email and password, then creation of the user. Every early return
     * sets isClickable back to true so the user can retry.
     */
    public final void handleSignUp() {
        if (!isClickable) return;
        isClickable = false;
        // When offline, shows a toast and re-enables submission without touching the fields.
        if (!MenuUtils.isOnline(mContext)) {
            MenuUtils.toast(mContext, Integer.valueOf(2131952024));
            isClickable = true;
            return;
        }

        String email = etUserEmail.getText().toString().trim();
        String password = etUserPassword.getText().toString().trim();
        // Hides the error texts and restores the unfocused colors and backgrounds, so the styling
        // from an earlier failed attempt is gone before this attempt is validated.
        tvEmailEmptyMsg.setVisibility(View.INVISIBLE);
        tvPasswordEmptyMsg.setVisibility(View.INVISIBLE);
        tvEmailTitle.setTextColor(ContextCompat.getColor(mContext, 2131099800));
        emailInputLayout.setBackgroundResource(2131231658);
        tvPasswordTitle.setTextColor(ContextCompat.getColor(mContext, 2131099800));
        passwordInputLayout.setBackgroundResource(2131231658);

        // An email made only of spaces trims to empty and also lands here.
        if (TextUtils.isEmpty(email)) {
            emailInputLayout.setBackgroundResource(2131231660);
            tvEmailEmptyMsg.setVisibility(View.VISIBLE);
            isClickable = true;
            return;
        }
        tvEmailEmptyMsg.setVisibility(View.INVISIBLE);

        // A password of four or more spaces passes the button check but trims to empty here, which
        // gives the empty-password message.
        if (TextUtils.isEmpty(password)) {
            passwordInputLayout.setBackgroundResource(2131231660);
            tvPasswordEmptyMsg.setText(getString(2131952688));
            tvPasswordEmptyMsg.setVisibility(View.VISIBLE);
            isClickable = true;
            return;
        }
        tvPasswordEmptyMsg.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {

            // A trimmed length under four gets a separate message. For example, " abc " trims to
            // "abc" (3).
            if (password.length() < 4) {
                passwordInputLayout.setBackgroundResource(2131231660);
                tvPasswordEmptyMsg.setText(getString(2131952587));
                tvPasswordEmptyMsg.setVisibility(View.VISIBLE);
                isClickable = true;
                return;
            }
            mProgressBarBackground.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);

            etUserEmail.setClickable(false);
            etUserPassword.setClickable(false);

            // The email doubles as the username. The new user starts with level 0, photoCount 0,
            // the welcome onboarding state and a fixed default display name.
            ParseUser mParseUser = new ParseUser();
            mParseUser.setUsername(email);
            mParseUser.setPassword(password);
            mParseUser.setEmail(email);
            mParseUser.put("displayName", "胖寶");

            mParseUser.put("level", 0);
            mParseUser.put("photoCount", 0);
            mParseUser.put("onboardingState", OnBoardingStatus.ONBOARDING_STATUS_WELCOME);

            // The callback hides the progress overlay for both outcomes. On success it logs a
            // completed-registration event, stores the same default name in preferences, links the
            // current installation to the new user, saves it in the background, and moves on.
            mParseUser.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(ParseException e) {
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    if (e == null) {

                        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);

                        String displayName = "胖寶";
                        AppPreferencesHelper.setPrefUserDisplayName(displayName);

                        ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
                        ParseInstallation.getCurrentInstallation().saveInBackground();
                        navToSetUserDisplayName();
                    }

                    else {
                        // The failure case is chosen by matching the error message text. A
                        // username that already exists or is already taken opens the same-email
                        // dialog, and the exact invalid-format message shows a fixed toast.
                        // Anything else shows a generic toast and saves a "Report" object holding
                        // the message.
                        if ((e.getMessage().contains("already exists") && e.getMessage().contains("username")) || (e.getMessage().contains("already taken") && e.getMessage().contains("username"))) {
                            handleSameEmail();
                        }
                        else if (e.getMessage().equals("Email address format is invalid.")) {
                            MenuUtils.toast(mContext, "無效的email");
                        }
                        else {
                            MenuUtils.toast(mContext, getString(2131952614));

                            ParseObject mParseObject = new ParseObject("Report");
                            mParseObject.put("title", "android sign up error");
                            mParseObject.put("description", e.getMessage());
                            mParseObject.saveInBackground();

                        }
                        // Runs for every failure case, so the form can be submitted again.
                        isClickable = true;

                        tvSignUpText.setClickable(true);
                        etUserEmail.setClickable(true);
                        etUserPassword.setClickable(true);
                    }
                }
            });
        }
        else {
            isClickable = true;
        }
    }

    /**
     * Shows a dialog for the trimmed email. A result of 0 opens sign-in with that email, and any
     * other value leaves the user on this screen.
     */
    public final void handleSameEmail() {

            PopUpSignUpSameEmailDialogFragment.Listener listener =
                    new PopUpSignUpSameEmailDialogFragment.Listener() {
                        @Override
                        public void returnData(int data) {
                            if (data == 0) {
                                navToSignIn(etUserEmail.getText().toString().trim());
                            }
                        }
                    };

            PopUpSignUpSameEmailDialogFragment mDialogFragment = PopUpSignUpSameEmailDialogFragment.newInstance(etUserEmail.getText().toString().trim());

            mDialogFragment.setListener(listener);
            mDialogFragment.show(getSupportFragmentManager(), "sign up same email");
    }

    /**
     * CLEAR_TASK together with NEW_TASK starts SetUserInfoActivity as the root of a fresh task, so
     * Back cannot return to sign-up. finish() ends this activity as well.
     */
    public final void navToSetUserDisplayName() {

        Intent mIntent = new Intent(SignUpActivity.this, SetUserInfoActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(mIntent);
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs 300 ms later on the main thread, focusing the email field and asking for the soft
        // keyboard.
        if (!boolFirstResume) {
            boolFirstResume = true;

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etUserEmail.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(etUserEmail, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 300);
        }
    }
}
