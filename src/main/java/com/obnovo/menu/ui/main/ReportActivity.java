/*
 * Lets the signed-in user write a report and saves it as a Report object on the server. initScreen
 * inflates the layout, binds the views and sets up the toolbar, and it must run before anything
 * touches those views. There are two ways to save: the button in the layout, and the toolbar send
 * action through handleSendReport. Both trim the text, reject empty input, and mark the object as
 * a photo report when the launching intent carries photo_object_id. On success the text box is
 * cleared, and a toast reports either outcome.
 */
package com.obnovo.menu.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class ReportActivity extends MenuBaseActivity {

    public Context mContext;

    public Toolbar mToolbar;
    public EditText etReportContent;
    public Button btnReport;
    public View viewProgressbarBackground;
    public ProgressBar mProgressBar;

    public TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the click listener is attached, because btnReport is null until ButterKnife
        // fills it in.
        initScreen();

        // The application context outlives this activity, and handleSendReport uses it for the
        // connectivity check and the no-connection toast.
        mContext = getApplicationContext();

        MenuUtils.setStatusBarColor(this);

        // The button saves with user, description, type and title. It skips the connectivity check
        // and the progress indicator that the menu action's handleSendReport uses.
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(etReportContent.getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);

                String strReportContent = etReportContent.getText().toString().trim();

                if (TextUtils.isEmpty(strReportContent)){
                    MenuUtils.toast(getApplicationContext(), getString(R.string.empty_content));
                }else {

                    ParseObject reportObject = new ParseObject("Report");
                    reportObject.put("user", ParseUser.getCurrentUser());
                    reportObject.put("description", strReportContent);
                    // With an id, the report gets a title made of a fixed prefix plus the id, and
                    // the type photo. Without an id it has no title and the type report.
                    String photoObjectId = getIntent().getStringExtra("photo_object_id");
                    if(photoObjectId != null) {
                        reportObject.put("title", "舉報相片:" + photoObjectId);
                        reportObject.put("type", "photo");
                    } else {
                        reportObject.put("type", "report");
                    }
                    reportObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null){

                                MenuUtils.toast(getApplicationContext(), getString(R.string.report_success));

                                // The text is cleared only on success, so after a failure it is
                                // still there for another try.
                                etReportContent.setText("");
                            }else {

                                MenuUtils.toast(getApplicationContext(), getString(R.string.report_fail));
                            }
                        }
                    });
                }
            }
        });
    }

    public final void initScreen(){

        setContentView(R.layout.activity_report);

        ButterKnife.inject(this);

        // The title TextView is inside the toolbar, so it is looked up there after injection. The
        // action bar's own title is then blanked so only this view shows text.
        mTitle = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);

        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationIcon(R.drawable.ic_clear);

        mTitle.setText(getString(R.string.setting_management_report));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // action_send goes through handleSendReport, and the home arrow acts like the back button,
        // closing the screen.
        if (id == R.id.action_send){

            handleSendReport();

            return true;
        }else if (id == android.R.id.home){

            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void handleSendReport(){

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etReportContent.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);

        // The offline check runs first, so while offline the user sees only the no-connection
        // toast and never the empty-text one.
        if (!MenuUtils.isOnline(mContext)){
            MenuUtils.toast(mContext, R.string.no_connection);
        }else {

            String strReportContent = etReportContent.getText().toString().trim();

            if (TextUtils.isEmpty(strReportContent)){
                MenuUtils.toast(getApplicationContext(), getString(R.string.empty_content));
            }else {

                // The overlay and spinner stay visible until the callback hides them, which it
                // does on both success and failure.
                viewProgressbarBackground.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);

                ParseObject reportObject = new ParseObject("Report");
                reportObject.put("user", ParseUser.getCurrentUser());
                reportObject.put("description", strReportContent);
                String photoObjectId = getIntent().getStringExtra("photo_object_id");
                if(photoObjectId != null) {
                    reportObject.put("title", "舉報相片:" + photoObjectId);
                    reportObject.put("type", "photo");
                } else {
                    reportObject.put("type", "report");
                }
                reportObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null){

                            viewProgressbarBackground.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);

                            MenuUtils.toast(getApplicationContext(), getString(R.string.report_success));

                            etReportContent.setText("");
                        }else {
                            viewProgressbarBackground.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);

                            MenuUtils.toast(getApplicationContext(), getString(R.string.report_fail));
                        }
                    }
                });
            }
        }
    }
}
