/*
 * Integer onboarding stages in order, stored as the user's onboardingState; 3 marks completion.
 */
package com.obnovo.menu.ui.launch.navigator;

public class OnBoardingStatus {

    public static final int ONBOARDING_STATUS_WELCOME = 0;
    public static final int ONBOARDING_STATUS_TERMS = 1;
    public static final int ONBOARDING_STATUS_INTEREST = 2;
    public static final int ONBOARDING_STATUS_DONE = 3;
}
