package com.obnovo.menu.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obnovo.menu.data.prefs.AppPreferencesHelper;

/**
 * Base of the app's screens. It opens the preferences file before the screen's own onCreate body
 * runs, because AppPreferencesHelper's accessors need it open.
 */
public class MenuBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which may restore fragments that read the preferences.
        AppPreferencesHelper.init(this);
        super.onCreate(savedInstanceState);
    }

    // Up in a screen's toolbar goes back, as the screens that handle android.R.id.home themselves do.
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
