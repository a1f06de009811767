/*
 * Checks that tapping a #tag inside a wall card's caption opens the tag grid, and that the grid
 * holds only the photos with that tag. tapWords turns a substring of the caption into a real touch
 * at its position on the screen. The touch is sent through the root view, so the caption's own
 * touch handling decides what was hit.
 */
package com.obnovo.menu.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.hashtag.HashTagActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** A tap on a #tag in a wall card's caption opens the grid of the photos carrying that tag (and only those). */
@RunWith(RobolectricTestRunner.class)
public class HashTagTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** A finger's tap on these words of a caption (the caption is on screen and can be hit). */
    private static void tapWords(TextView caption, String words) {
        OnScreen.assertHittable(caption);
        // Aims at the middle character of the words, which must occur in the caption. For a
        // 12-character tag found at index 20, the offset is 20 + 6 = 26.
        int start = caption.getText().toString().indexOf(words) + words.length() / 2;
        Layout layout = caption.getLayout();
        int line = layout.getLineForOffset(start);
        float x = caption.getTotalPaddingLeft() + layout.getPrimaryHorizontal(start);
        // x is the left edge of the character and y is the middle of its line, both measured from
        // the caption's top-left corner inside its padding.
        float y = caption.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        int[] at = new int[2], rootAt = new int[2];
        caption.getLocationOnScreen(at);
        View root = caption.getRootView();
        root.getLocationOnScreen(rootAt);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Event coordinates are relative to the root, so the caption's screen position minus
            // the root's screen position gives the offset within the window.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] - rootAt[0] + x, at[1] - rootAt[1] + y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        WallDriver.idle();
    }

    @Test
    public void aTagInACardsCaptionShowsThePhotosOfTheTag() throws Exception {
        // A random suffix keeps photos tagged in earlier runs or in other tests out of this grid.
        String tag = "ramen" + UUID.randomUUID().toString().substring(0, 6);
        ParseUser poster = WallDriver.newUser("Poster");
        // An untagged photo that must not appear in the grid.
        WallDriver.newPhoto("No tag here");
        ParseObject tagged = WallDriver.newPhoto("Best bowl in town #" + tag + " !");
        WallDriver.viewer(poster);
        MainPageActivity app = WallDriver.openApp();

        tapWords(WallDriver.card(WallDriver.wall(app).mRecyclerView, tagged).findViewById(R.id.tv_photo_description), "#" + tag);
        HashTagActivity activity = Robolectric.buildActivity(HashTagActivity.class, WallDriver.started(HashTagActivity.class)).setup().get();

        WallDriver.waitFor("the tagged photos", () -> activity.thumbnailList.size() > 0);
        assertEquals(1, activity.thumbnailList.size());
        // The grid identifies each entry by the photo's mealID, not by its objectId.
        assertEquals(tagged.getString("mealID"), activity.thumbnailIDList.get(0));
        assertTrue(OnScreen.rowsShown(activity.mGridView) == 1);
        WallDriver.back(activity, activity.mToolbar);
    }
}
