/*
 * Sends a password-reset email for the address entered, using a layout of its own. handleSendEmail
 * hides the keyboard, checks connectivity and that the field is not empty, then asks Parse to send
 * the reset mail. On success it closes the screen; otherwise it picks a toast by matching the
 * error message text.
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

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

public class ForgetPasswordActivity extends MenuBaseActivity {

    /**
     * Bound by a numeric id rather than an R constant. It must name a Toolbar in
     * activity_forget_password_old, and it must stay equal to the id used in the injector.
     */
    @InjectView(2131363535)
    public Toolbar mToolbar;

    @InjectView(R.id.et_forgetpassword_email)
    public EditText etEmail;

    @InjectView(R.id.btn_forgetpassword_send)
    public Button btnSendEmail;

    @InjectView(R.id.pb_forgetpassword)
    public ProgressBar mProgressbar;

    /**
     * Application context, assigned after initScreen and read only from the send handler, which
     * cannot run before onCreate returns.
     */
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initScreen();

        mContext = getApplicationContext();

    }

    public final void initScreen() {
        // its own layout: activity_forget_password holds the views of the newer screen (ui/signin)
        setContentView(R.layout.activity_forget_password_old);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.sign_in_change_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handleSendEmail();

            }
        });

        // Starts hidden, and is shown only while the reset request is running.
        mProgressbar.setVisibility(View.GONE);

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


    public final void handleSendEmail() {

        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the connectivity check, so it closes even when the request
        // is never sent.
        inputManager.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);

        // check if connected with network
        if (!MenuUtils.isOnline(mContext)) {
            MenuUtils.toast(mContext, R.string.msg_no_internet);
            return;
        }

        String getEmail = etEmail.getText().toString().trim();

        // Because of the trim, a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(getEmail)) {

            MenuUtils.toast(mContext, R.string.profile_directing_information_completely);
        }else{

            mProgressbar.setVisibility(View.VISIBLE);

            ParseUser.requestPasswordResetInBackground(getEmail, new RequestPasswordResetCallback() {

                public void done(com.parse.ParseException e) {
                    if (e == null) {
                        // An email was successfully sent with reset instructions.
                        mProgressbar.setVisibility(View.GONE);
                        MenuUtils.toast(getApplicationContext(), getString(R.string.sign_in_change_password_confirm));
                        onBackPressed();
                    } else {
                        // Something went wrong. Look at the ParseException to see what's up.
                        mProgressbar.setVisibility(View.GONE);
                        String error = e.getMessage();
                        new StringBuilder().append("error ").append(error);

                        // The message match is case-sensitive, so a message worded any other way
                        // falls to the last branch, which shows a string referenced by numeric
                        // resource id.
                        if(error.contains("no user found")) {
                            MenuUtils.toast(getApplicationContext(), getString(R.string.sign_in_change_password_fail));
                        }
                        else if(error.contains("invalid email address")){
                            MenuUtils.toast(getApplicationContext(), getString(R.string.sign_in_wrong_email_format));
                        }else{
                            MenuUtils.toast(getApplicationContext(), getString(2131952096));
                        }

                    }
                }
            });
        }
    }
}
