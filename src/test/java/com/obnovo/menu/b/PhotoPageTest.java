package com.obnovo.menu.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The single photo page (SearchPhotoPageViewActivity with PhotoGroupSingleViewFragment), opened the
 * way a shop's photo grid opens it: the photo's row shows its caption, and the heart and the
 * comment box there save a like and a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPageTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static int count(ParseObject photo, String type) {
        try {
            return new ParseQuery<>("Activity").whereEqualTo("type", type).whereEqualTo("photo", photo).count();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void showsThePhotoAndLikesAndCommentsOnIt() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Noodles at noon");
        ParseUser viewer = WallDriver.newUser("Viewer");

        // the Intent ShopPhotoThumbnailAdapter builds for a tapped thumbnail
        ArrayList<String> ids = new ArrayList<>();
        ids.add(photo.getObjectId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPhotoPageViewActivity.class);
        intent.putExtra("photo_object_id", photo.getObjectId());
        intent.putExtra("currentNumber", 0);
        intent.putStringArrayListExtra("photo_id", ids);
        intent.putExtra("fromShopPhoto", true);
        intent.putExtra("queryMeal", true);
        intent.putExtra("ga_from", "From Shop New Photo Page");
        SearchPhotoPageViewActivity activity = Robolectric.buildActivity(SearchPhotoPageViewActivity.class, intent).setup().get();

        WallDriver.waitFor("the photo's row", () -> activity.findViewById(R.id.wall_caption_msg) != null
                && ((TextView) activity.findViewById(R.id.wall_caption_msg)).getText().toString().contains("Noodles at noon"));

        activity.findViewById(R.id.wall_like_layout).performClick();
        WallDriver.waitFor("the like", () -> count(photo, "like") == 1);
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_wall_like)).getText().toString());

        // the comment icon opens the row's comment box
        activity.findViewById(R.id.wall_comment_layout).performClick();
        WallDriver.waitFor("the comment box", () -> activity.findViewById(R.id.wall_comment_edittext).isShown());
        ((TextView) activity.findViewById(R.id.wall_comment_edittext)).setText("Looks great");
        activity.findViewById(R.id.wall_comment_send).performClick();

        WallDriver.waitFor("the comment", () -> count(photo, "comment") == 1);
        ParseObject comment = new ParseQuery<>("Activity").whereEqualTo("type", "comment").whereEqualTo("photo", photo).getFirst();
        assertEquals("Looks great", comment.getString("content"));
        assertEquals(viewer.getObjectId(), comment.getParseUser("fromUser").getObjectId());
        WallDriver.waitFor("the comment shown", () -> activity.findViewById(R.id.comment_row_user_comment) != null
                && ((TextView) activity.findViewById(R.id.comment_row_user_comment)).getText().toString().contains("Looks great"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_wall_comment)).getText().toString().equals("1"));
    }
}
