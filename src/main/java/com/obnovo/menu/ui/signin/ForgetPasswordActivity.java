/*
 * Collects an email address and asks Parse to send a password reset to it. A text watcher and a
 * clear icon manage the input. The send control hides the keyboard and runs handleSendEmail, which
 * rejects an empty address before making the background request. On success the whole task is
 * replaced by the welcome screen, which receives the address in the str_email extra; on failure a
 * toast is shown and the user stays here. Each resume focuses the field and raises the keyboard
 * after a short delay.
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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

public class ForgetPasswordActivity extends MenuBaseActivity{

    public Toolbar mToolbar;
    public ImageView ivEmailClear;
    public EditText etUserEmail;
    public TextView tvSend;
    public TextView tvEmailEmptyMsg;
    public TextView tvTitle;
    public TextView tvEmailTitle;

    /**
     * Application context, used for the toast, the Intent to the welcome screen and the input
     * method service, including inside the Parse callback.
     */
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        ButterKnife.inject(this);

        mContext = getApplicationContext();

        MenuUtils.setStatusBarColor(this);

        // init Action Bar
        initActionBar();

        // init view
        Typeface tfBold = FontCache.get(getString(R.string.font_bold), this);
        Typeface tfInput = FontCache.get(getString(R.string.font_input), this);

        // Either typeface may be null, and then the views keep their default fonts.
        if (tfBold != null) {
            tvSend.setTypeface(tfBold);
            tvTitle.setTypeface(tfBold);
            tvEmailTitle.setTypeface(tfBold);
            tvEmailEmptyMsg.setTypeface(tfBold);
        }

        if (tfInput != null)
            etUserEmail.setTypeface(tfInput);

        etUserEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds at least one character.
                if (s.toString().length() > 0){
                    ivEmailClear.setVisibility(View.VISIBLE);
                }else {
                    ivEmailClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        ivEmailClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the watcher above, which hides the clear icon again.
                etUserEmail.setText("");
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard before the request is made.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etUserEmail.getWindowToken(), 0);

                handleSendEmail();
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void initActionBar(){

        setSupportActionBar(mToolbar);
        // The title is cleared so the toolbar shows only the white back arrow.
        setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_white));
    }

    public final void handleSendEmail(){

        final String str_user_email = etUserEmail.getText().toString().trim();

        // Any earlier empty-field message is hidden first, so it stays visible only while the
        // current input is empty.
        tvEmailEmptyMsg.setVisibility(View.GONE);

        // Trimming turns an input of only spaces into an empty string, which shows the message and
        // returns without contacting Parse.
        if (TextUtils.isEmpty(str_user_email)) {
            tvEmailEmptyMsg.setVisibility(View.VISIBLE);
            return;
        }

        ParseUser.requestPasswordResetInBackground(str_user_email, new RequestPasswordResetCallback() {
            public void done(ParseException e) {
                // A null exception means the reset request succeeded.
                if (e == null) {
                    Intent intent = new Intent(mContext, WelcomeActivity.class);
                    intent.putExtra("str_email", str_user_email);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the welcome
                    // screen does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    // On failure the entered address stays in the field so it can be corrected and
                    // sent again.
                    MenuUtils.toast(mContext, "寄送email失敗");
                }
            }
        });
    }

    public void onResume(){
        super.onResume();

        Handler handler = new Handler();
        // Runs 300 ms later rather than at once, so focus and the soft keyboard are requested
        // after the screen has resumed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                etUserEmail.requestFocus();
                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etUserEmail, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }
}
