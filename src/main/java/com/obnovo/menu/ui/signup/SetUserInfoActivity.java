/*
 * Inflates two layouts by hand into binding objects and prefills the name field from the stored
 * preference. On Next it trims and checks the input, then saves it to the Parse current user in
 * the background. The save callback re-enables taps. Only on success does it copy the name into
 * preferences and move on. On failure it shows a toast and keeps the user here to retry.
 */
package com.obnovo.menu.ui.signup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.databinding.ActivitySetUserInfoBinding;
import com.obnovo.menu.databinding.FragmentSetUserDisplayNameBinding;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.launch.navigator.MenuOnBoardingNavigator;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseUser;

/**
 * Where email sign-up ends: the new user replaces the default display name with their own. The
 * name is saved on the user, then the welcome screen opens, where the unverified account waits
 * for its email to be verified.
 */
public class SetUserInfoActivity extends MenuBaseActivity {

    public ActivitySetUserInfoBinding binding;
    public FragmentSetUserDisplayNameBinding displayNameBinding;

    public EditText etDisplayName;
    public TextView tvDisplayNameEmptyMsg;
    public TextView tvNext;

    /** Drops taps while the save is in flight. */
    public boolean isClickable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is filled by hand: its rootView comes from an inflate with no parent and is
        // then set as the content view.
        binding = new ActivitySetUserInfoBinding();
        binding.rootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_set_user_info, null);
        setContentView(binding.getRoot());

        // The display-name step is the first and only step of this screen.
        FrameLayout container = binding.rootView.findViewById(R.id.set_user_info_container);
        displayNameBinding = new FragmentSetUserDisplayNameBinding();
        // The layout is inflated with the container as parent but not attached, then added below,
        // so its root gets FrameLayout layout params built from its XML attributes.
        displayNameBinding.rootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.fragment_set_user_display_name, container, false);
        container.addView(displayNameBinding.getRoot());

        etDisplayName = displayNameBinding.rootView.findViewById(R.id.et_display_name);
        tvDisplayNameEmptyMsg = displayNameBinding.rootView.findViewById(R.id.tv_display_name_empty_msg);
        tvNext = displayNameBinding.rootView.findViewById(R.id.tv_display_name_next);

        // The field is prefilled with the stored display name, which is the default the user is
        // asked to replace.
        etDisplayName.setText(AppPreferencesHelper.getPrefUserDisplayName());
        tvNext.setOnClickListener(v -> saveDisplayName());
    }

    public final void saveDisplayName() {
        if (!isClickable) return;

        // The input is trimmed first, so a name made only of spaces counts as empty and shows the
        // message.
        final String displayName = etDisplayName.getText().toString().trim();
        if (TextUtils.isEmpty(displayName)) {
            tvDisplayNameEmptyMsg.setVisibility(View.VISIBLE);
            return;
        }
        tvDisplayNameEmptyMsg.setVisibility(View.INVISIBLE);

        // With no logged-in user there is nothing to save the name to, so the screen just moves on
        // to the welcome screen.
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            MenuOnBoardingNavigator.newInstance().navToWelcomeFromActivity(this);
            return;
        }

        // The flag is set before the call and cleared in its callback. A second tap on Next while
        // the save runs therefore returns at the guard above instead of saving twice.
        isClickable = false;
        user.put("displayName", displayName);
        // The preference is written only after the server accepts the name, so the local value
        // never holds a name that failed to save. On failure isClickable is already true again, so
        // Next can retry.
        user.saveInBackground(e -> {
            isClickable = true;
            if (e == null) {
                AppPreferencesHelper.setPrefUserDisplayName(displayName);
                MenuOnBoardingNavigator.newInstance().navToWelcomeFromActivity(SetUserInfoActivity.this);
            } else {
                MenuUtils.toast(getApplicationContext(), getString(R.string.set_user_info_save_failed));
            }
        });
    }
}
