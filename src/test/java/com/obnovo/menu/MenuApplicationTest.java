package com.obnovo.menu;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.obnovo.menu.ui.base.MenuApplication;
import com.parse.ParseQuery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuApplicationTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void onCreateSetsUpTheSdksAndPointsParseAtTheLocalBackend() throws Exception {
        // Robolectric builds the application from the manifest and runs its onCreate
        MenuApplication app = (MenuApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MenuApplication.getInstance());
        // the app's own Parse client reads a seeded reference table from the backend in stubs/
        assertTrue(new ParseQuery<>("FoodCategories").count() > 0);
    }
}
