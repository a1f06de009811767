/*
 * Chooses the screen for a given onboarding stage and launches it in a fresh task, closing the
 * activity that asked. switchToOnBoardingByState resolves the class through
 * getOnBoardingClassByStatus and passes it to switchToOnBoardingByTarget, which adds
 * target-specific extras before starting it. Callers share one instance, created the first time
 * newInstance is called.
 */
package com.obnovo.menu.ui.launch.navigator;

import android.app.Activity;
import android.content.Intent;

import com.obnovo.menu.data.remote.parse.MenuParseHelper;
import com.obnovo.menu.ui.launch.MenuIntroActivity;
import com.obnovo.menu.ui.launch.UserChooseCategoryActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;

public class MenuOnBoardingNavigator {
    public static MenuOnBoardingNavigator instance;

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static MenuOnBoardingNavigator newInstance() {
        if (instance == null) {
            instance = new MenuOnBoardingNavigator();
        }
        return instance;
    }

    public Class getOnBoardingClassByStatus(int onBoardingState) {

        Class targetClass;

        // Stages 0 and 1 go to the intro, 2 to category choice, and 3 or any unknown value, such
        // as -1, to the main page.
        switch (onBoardingState) {
            case OnBoardingStatus.ONBOARDING_STATUS_WELCOME:
            case OnBoardingStatus.ONBOARDING_STATUS_TERMS:
                targetClass = MenuIntroActivity.class;
                break;

            case OnBoardingStatus.ONBOARDING_STATUS_INTEREST:
                targetClass = UserChooseCategoryActivity.class;
                break;

            default:
                targetClass = MainPageActivity.class;
                break;
        }

        return targetClass;
    }

    public void navToWelcomeFromActivity(Activity fromActivity){
        switchToOnBoardingByTarget(fromActivity, WelcomeActivity.class);

    }

    public void switchToOnBoardingByState(Activity fromActivity, int onBoardingState) {
        switchToOnBoardingByTarget(fromActivity, getOnBoardingClassByStatus(onBoardingState));
    }

    public void switchToOnBoardingByTarget(Activity fromActivity, Class targetClass) {
        Intent intent = new Intent(fromActivity, targetClass);

        // NEW_TASK together with CLEAR_TASK empties the existing task, so back from the target
        // cannot reach the caller or earlier onboarding screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The main page gets the caller's "notification" flag copied over, false when the caller
        // had none; the welcome screen is told when the email is unverified.
        if (targetClass == MainPageActivity.class) {
            intent.putExtra("notification",
                    fromActivity.getIntent().getBooleanExtra("notification", false));
        } else if (targetClass == WelcomeActivity.class && !MenuParseHelper.isEmailVerified()) {
            intent.putExtra("email_unverified", true);
        }

        fromActivity.startActivity(intent);
        fromActivity.finish();
    }
}
