/*
 * Shows an email and password sign-in form, validates the two fields locally, then logs the user
 * in through Parse and hands off to the onboarding navigator. onCreate loads fonts, calls
 * initScreen to inflate the layout, inject views and wire every listener, then styles the views
 * and may prefill the email. Shared boolean fields carry UI state between listeners: whether the
 * password is shown, whether the password field was emptied, and whether the first resume has
 * happened. handleSignIn disables the sign-in controls for the duration of the network call, and
 * the callback re-enables them before reporting errors or navigating.
 */
package com.obnovo.menu.ui.signin;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.remote.parse.MenuParseHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.launch.navigator.MenuOnBoardingNavigator;
import com.obnovo.menu.ui.main.SignUpActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

public class SignInActivity extends MenuBaseActivity{
    @InjectView(R.id.input_email)
    public EditText etUserEmail;
    @InjectView(R.id.input_password)
    public EditText etUserPassword;
    @InjectView(R.id.signin_progress)
    public ProgressBar mProgressBar;
    @InjectView(R.id.progressBarBackground_sign_in)
    public View mProgressBarBackground;
    @InjectView(R.id.forgetPassword)
    public TextView tvSignForget;
    @InjectView(R.id.email_empty_msg)
    public TextView tvEmailEmptyMsg;
    @InjectView(R.id.password_empty_msg)
    public TextView tvPasswordEmptyMsg;
    @InjectView(R.id.SignInText)
    public TextView tvSignInText;
    @InjectView(R.id.clear_email)
    public ImageView ivEmailClear;
    @InjectView(R.id.visible_password)
    public ImageView ivPasswordVisible;
    @InjectView(R.id.email_input_title)
    public TextView tvEmailTitle;
    @InjectView(R.id.password_input_title)
    public TextView tvPasswordTitle;
    @InjectView(R.id.email_input_layout)
    public RelativeLayout emailInputLayout;
    @InjectView(R.id.password_input_layout)
    public RelativeLayout passwordInputLayout;

    public TextView tvSignUp;

    @InjectView(R.id.toolbar_signin)
    public Toolbar mToolbar;
    public MenuOnBoardingNavigator onBoardingNavigator;

    /**
     * Holds the application context, used for colours, toasts and the connectivity check rather
     * than this activity.
     */
    public Context mContext;

    /**
     * True while the password is shown as plain text; toggled by ivPasswordVisible and forced back
     * to false by the password TextWatcher.
     */
    public boolean boolShowPassword = false;
    public Typeface tfDroidSansFallback;
    public Typeface tfRobotoMedium;
    /**
     * Set when the password field becomes empty so that the next typed character restores masking.
     */
    public boolean boolPasswordReset = false;
    /**
     * Guards onResume so the delayed focus and keyboard request runs once per activity instance.
     */
    public boolean boolFirstResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();

        tfDroidSansFallback = FontCache.get(getString(R.string.font_family_regular), this);
        tfRobotoMedium = FontCache.get(getString(R.string.font_family_medium), this);

        onBoardingNavigator = MenuOnBoardingNavigator.newInstance();

        // Must run before the typeface block below, since it inflates the layout, injects the
        // views and looks up tvSignUp.
        initScreen();
        MenuUtils.setStatusBarColor(this);

        //set Typeface
        if(tfDroidSansFallback != null)
        {
            tvSignInText.setTypeface(tfDroidSansFallback);
            tvSignForget.setTypeface(tfDroidSansFallback);
            tvSignUp.setTypeface(tfDroidSansFallback, Typeface.BOLD);
            tvEmailTitle.setTypeface(tfDroidSansFallback);
            tvPasswordTitle.setTypeface(tfDroidSansFallback);
            tvEmailEmptyMsg.setTypeface(tfDroidSansFallback);
            tvPasswordEmptyMsg.setTypeface(tfDroidSansFallback);
        }
        if(tfRobotoMedium != null)
        {
            etUserEmail.setTypeface(tfRobotoMedium);
            etUserPassword.setTypeface(tfRobotoMedium);
        }

        //prefill email address field from the intent extra
        if(getIntent().hasExtra("str_email"))
        {
            String strEmail = getIntent().getStringExtra("str_email");
            // Setting the text fires the email TextWatcher, so a prefilled address also makes the
            // clear icon visible.
            if(strEmail != null && strEmail.length() > 0) {
                etUserEmail.setText(strEmail);
            }
        }
    }

    /**
     * Builds the view hierarchy and attaches all listeners; the listeners read and write the
     * activity's boolean fields.
     */
    public final void initScreen()
    {
        setContentView(R.layout.activity_signin);
        // Injection has to follow setContentView, because the views are found in the inflated
        // layout.
        ButterKnife.inject(this);

        // tvSignUp lives inside the toolbar and has no InjectView annotation, so it is fetched
        // from mToolbar after injection.
        tvSignUp = mToolbar.findViewById(R.id.toolbar_signup);

        setSupportActionBar(mToolbar);
        setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));

        tvSignInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both windows are hidden so the keyboard goes away whichever field had focus
                // before the sign-in text was tapped.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(etUserEmail.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(etUserPassword.getWindowToken(), 0);

                handleSignIn();
            }
        });

        tvSignForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToForgetPassword();
            }
        });

        etUserEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the email field holds at least one character,
                // including spaces.
                if(editable.toString().length() > 0)
                {
                    ivEmailClear.setVisibility(View.VISIBLE);
                }
                else{
                    ivEmailClear.setVisibility(View.GONE);
                }
            }
        });

        etUserEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                {
                    // On gaining focus the clear icon follows the current text, because it was
                    // hidden when focus was lost.
                    if(etUserEmail.getText().toString().length() > 0)
                    {
                        ivEmailClear.setVisibility(View.VISIBLE);
                    }
                    else{
                        ivEmailClear.setVisibility(View.GONE);
                    }

                    tvEmailTitle.setTextColor(ContextCompat.getColor(mContext, R.color.menu_text_color));
                    emailInputLayout.setBackgroundResource(R.drawable.input_bg_focus);
                }
                else{
                    // Losing focus always hides the clear icon, whatever the field contains.
                    ivEmailClear.setVisibility(View.GONE);
                    tvEmailTitle.setTextColor(ContextCompat.getColor(mContext,  R.color.menu_text_color_gray));
                    emailInputLayout.setBackgroundResource(R.drawable.input_bg_defocus);
                }
            }
        });

        etUserPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field hides the visibility toggle and sets boolPasswordReset. For
                // example, if the user shows the password, deletes it all, then types a, the
                // branch below masks the text again and sets the icon to hidden.
                if(editable.length() > 0)
                {
                    if(boolPasswordReset)
                    {
                        boolPasswordReset = false;

                        boolShowPassword = false;
                        ivPasswordVisible.setImageResource(R.drawable.visibility_hide);
                        etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
                        // Changing the transformation method moves the cursor, so it is put back
                        // at the end of the text.
                        etUserPassword.setSelection(etUserPassword.getText().length());
                    }
                    ivPasswordVisible.setVisibility(View.VISIBLE);
                }
                else{
                    boolPasswordReset = true;
                    ivPasswordVisible.setVisibility(View.GONE);
                }
            }
        });

        etUserPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                {
                    tvPasswordTitle.setTextColor(ContextCompat.getColor(mContext, R.color.menu_text_color));
                    passwordInputLayout.setBackgroundResource(R.drawable.input_bg_focus);
                }
                else{
                    tvPasswordTitle.setTextColor(ContextCompat.getColor(mContext, R.color.menu_text_color_gray));
                    passwordInputLayout.setBackgroundResource(R.drawable.input_bg_defocus);
                }
            }
        });

        // Switches between masked and plain text; a null transformation method shows the
        // characters as typed.
        ivPasswordVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(boolShowPassword)
                {
                    boolShowPassword = false;
                    ivPasswordVisible.setImageResource(R.drawable.visibility_hide);
                    etUserPassword.setTransformationMethod(new PasswordTransformationMethod());
                    // Changing the transformation method moves the cursor, so it is placed after
                    // the last character again.
                    etUserPassword.setSelection(etUserPassword.getText().length());
                }
                else{
                    boolShowPassword = true;
                    ivPasswordVisible.setImageResource(R.drawable.visibility_show);
                    etUserPassword.setTransformationMethod(null);
                    etUserPassword.setSelection(etUserPassword.getText().length());
                }
            }
        });

        etUserPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {

                    // tvSignInText is made non-clickable while a login is in flight, so this check
                    // keeps the Done key from starting a second request.
                    if (tvSignInText.isClickable()) {
                        handleSignIn();
                    }

                    // Returning true consumes the Done action; any other action returns false and
                    // gets the default handling.
                    return true;
                }

                return false;
            }
        });

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToSignUp();
            }
        });

        ivEmailClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etUserEmail.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume schedules the focus request, so returning from another screen does
        // not pop the keyboard again.
        if(!boolFirstResume)
        {
            boolFirstResume = true;

            // The 300 ms delay gives the window time to be ready before focus is requested and the
            // soft keyboard is asked for.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    etUserEmail.requestFocus();

                    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(etUserEmail, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 300);
        }
    }

    public final void navToSignUp()
    {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Checks connectivity, validates both fields, then starts an asynchronous Parse login whose
     * callback restores the UI and either shows an error or navigates.
     */
    public final void handleSignIn()
    {
        //Check network connection
        if(!MenuUtils.isOnline(mContext))
        {
            MenuUtils.toast(mContext, R.string.toast_network_error);
            return;
        }

        // Both values are trimmed, so input made only of whitespace counts as empty below.
        final String str_user_email = etUserEmail.getText().toString().trim();
        final String str_user_password = etUserPassword.getText().toString().trim();

        // Clears any earlier error marks and resets both fields to their unfocused look before
        // validating again.
        tvEmailEmptyMsg.setVisibility(View.INVISIBLE);
        tvPasswordEmptyMsg.setVisibility(View.INVISIBLE);
        tvEmailTitle.setTextColor(ContextCompat.getColor(mContext, R.color.menu_text_color_gray));
        emailInputLayout.setBackgroundResource(R.drawable.input_bg_defocus);
        tvPasswordTitle.setTextColor(ContextCompat.getColor(mContext, R.color.menu_text_color_gray));
        passwordInputLayout.setBackgroundResource(R.drawable.input_bg_defocus);

        // Validation stops at the first empty field, so an empty email is reported without
        // checking the password.
        if(TextUtils.isEmpty(str_user_email))
        {
            emailInputLayout.setBackgroundResource(R.drawable.input_inline_panel_profile_bg_error);
            tvEmailEmptyMsg.setVisibility(View.VISIBLE);
            return;
        }
        tvEmailEmptyMsg.setVisibility(View.INVISIBLE);

        if(TextUtils.isEmpty(str_user_password))
        {
            // The password message view is shared with the wrong-password error, so its text is
            // set again each time it is used for the empty case.
            tvPasswordEmptyMsg.setText(getString(R.string.sign_in_empty_msg_password));
            passwordInputLayout.setBackgroundResource(R.drawable.input_inline_panel_profile_bg_error);
            tvPasswordEmptyMsg.setVisibility(View.VISIBLE);
            return;
        }
        tvPasswordEmptyMsg.setVisibility(View.INVISIBLE);

        if(!TextUtils.isEmpty(str_user_email) && !TextUtils.isEmpty(str_user_password))
        {
            // Disabling clickability here is what the Done-key handler checks to avoid a second
            // login while this one is pending.
            tvSignInText.setClickable(false);
            etUserEmail.setClickable(false);
            etUserPassword.setClickable(false);

            mProgressBarBackground.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);

            ParseUser.logInInBackground(str_user_email, str_user_password, new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    // Progress and clickability are restored first, so every outcome below leaves
                    // the form usable again.
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);

                    tvSignInText.setClickable(true);
                    etUserEmail.setClickable(true);
                    etUserPassword.setClickable(true);

                    if (e != null) {
                        // Errors are told apart only by substrings of the exception message:
                        // credential failures mark the password field and unverified email opens
                        // the resend dialog.
                        if (e.getMessage().contains("Invalid username/password") || e.getMessage().contains("invalid login parameters")) {
                            tvPasswordEmptyMsg.setText(getString(R.string.sign_in_wrong_password));
                            passwordInputLayout.setBackgroundResource(R.drawable.input_inline_panel_profile_bg_error);
                            tvPasswordEmptyMsg.setVisibility(View.VISIBLE);
                        } else if (e.getMessage().contains("User email is not verified.")) {
                            PopUpResendVerificationEmailDialogFragment resendVerificationDialog = PopUpResendVerificationEmailDialogFragment.newInstance(str_user_email);
                            resendVerificationDialog.show(getSupportFragmentManager(), "resend verification email dialog");
                        } else {
                            // Any other failure is saved to a Report object with the exception
                            // message and shown to the user as a generic network error.
                            ParseObject report = new ParseObject("Report");
                            report.put("title", "android sign in error");
                            report.put("description", e.getMessage());
                            report.saveInBackground();

                            MenuUtils.toast(mContext, getString(R.string.network_error));
                        }
                        return;
                    }

                    // After a successful login the installation is linked to the user and its
                    // badge reset before navigating; when the email is not verified, the form is
                    // only re-enabled and nothing else happens.
                    if (MenuParseHelper.isEmailVerified()) {
                        ParseInstallation.getCurrentInstallation().put("user", user);
                        ParseInstallation.getCurrentInstallation().put("badge", 0);
                        ParseInstallation.getCurrentInstallation().saveInBackground();

                        runPageNavigation();
                    }
                }
            });
        }
    }

    /*
        Move to landing following specific onBoardingState flow
     */
    public final void runPageNavigation()
    {
        // Reads the onboardingState integer from the logged-in user and lets the navigator choose
        // the next screen for that state.
        int intOnboarding = ParseUser.getCurrentUser().getInt("onboardingState");
        onBoardingNavigator.switchToOnBoardingByState(this, intOnboarding);
    }

    public final void navToForgetPassword()
    {
        Intent intent = new Intent(SignInActivity.this, ForgetPasswordActivity.class);
        startActivity(intent);
    }
}
