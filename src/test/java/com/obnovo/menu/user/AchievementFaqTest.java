/*
 * One Robolectric test that signs a user in and opens the achievement FAQ directly from an Intent.
 * It toggles the first section and checks its detail layout and expand flag. It then follows the
 * story link to its screen and finally leaves the FAQ through the toolbar's image button.
 */
package com.obnovo.menu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.ui.achievement.AchievementQuestionActivity;
import com.obnovo.menu.ui.achievement.AchievementStoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The achievement FAQ with its collapsible sections, and the story it opens. */
@RunWith(RobolectricTestRunner.class)
public class AchievementFaqTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void faqSectionsOpenAndCloseAndTheStoryOpens() throws Exception {
        UserDriver.signedInUser();
        // The Intent the achievement screen's "?" builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AchievementQuestionActivity.class);
        AchievementQuestionActivity faq = Robolectric.buildActivity(AchievementQuestionActivity.class, intent).setup().get();
        // The section starts collapsed.
        assertEquals(View.GONE, faq.aboutBonutsDetailLayout.getVisibility());

        OnScreen.tap(faq.ivAboutBonutsExpandIcon);
        assertTrue(faq.boolAboutBonutsExpand);
        assertEquals(View.VISIBLE, faq.aboutBonutsDetailLayout.getVisibility());
        OnScreen.tap(faq.ivAboutBonutsExpandIcon);
        // Closing is checked only after the main looper runs its pending tasks, and only through
        // the expand flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, faq.boolAboutBonutsExpand);

        OnScreen.tap(faq.storyLayout);
        // The started Intent is only recorded, not launched, so the story screen is built from it
        // by hand.
        Intent story = shadowOf(faq).getNextStartedActivity();
        assertEquals(AchievementStoryActivity.class.getName(), story.getComponent().getClassName());
        AchievementStoryActivity storyScreen = Robolectric.buildActivity(AchievementStoryActivity.class, story).setup().get();
        assertTrue(storyScreen.tvContent1.getText().toString().contains("棒果"));

        // Back (its word drawn in the art) leaves the FAQ.
        OnScreen.tap(faq.mToolbar.getTouchables().stream().filter(v -> v instanceof android.widget.ImageButton).findFirst().get());
        // The FAQ finishing shows that the toolbar's image button is its way out.
        assertTrue(faq.isFinishing());
    }
}
