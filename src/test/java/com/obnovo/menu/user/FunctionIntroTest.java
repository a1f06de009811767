/*
 * Drives the function-intro screen under Robolectric and checks its list. The screen must hold
 * seven adapter items with at least one row laid out, the first row must carry the expected title,
 * and the last entry's content must open with its first question.
 */
package com.obnovo.menu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.settings.MENUFunctionIntroActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feature intro that the settings screen opens. */
@RunWith(RobolectricTestRunner.class)
public class FunctionIntroTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the class, before any test method signs a user in.
        Backend.start();
    }

    @Test
    public void featureIntroListsItsSevenSections() throws Exception {
        UserDriver.signedInUser();
        // The Intent AccountSettingActivity.navToFunctionIntro builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MENUFunctionIntroActivity.class);
        MENUFunctionIntroActivity intro = Robolectric.buildActivity(MENUFunctionIntroActivity.class, intent).setup().get();
        // Draining the main looper runs the posted layout work, so the recycler view has child
        // rows before getChildAt(0) is read below.
        shadowOf(Looper.getMainLooper()).idle();

        // Seven is the adapter's full count, not the rows on screen; rowsShown only needs at least
        // one row laid out.
        assertEquals(7, intro.mRecyclerView.getAdapter().getItemCount());
        assertTrue(OnScreen.rowsShown(intro.mRecyclerView) > 0);
        assertEquals("🍽主頁🍽", ((TextView) intro.mRecyclerView.getChildAt(0).findViewById(R.id.tv_function_title)).getText().toString());
        assertTrue(intro.functionList.getLast().getStrContent().startsWith("1\nQ: 如何查附近美食？"));
    }
}
