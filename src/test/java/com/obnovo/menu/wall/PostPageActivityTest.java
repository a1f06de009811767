/*
 * Tests the post page under Robolectric's native graphics mode, so bitmaps are really drawn,
 * encoded and decoded. Each test creates a poster, then writes a red PNG to the app's files and
 * empties the shop pref as the editor does, and only then builds the page. A post is a tap on
 * post_layout, and it is done when the activity finishes. The results are read back from the
 * backend: the Photo row with its caption, user, empty restaurant, thumbnail and image, and, for a
 * followed user picked after @, an Activity row of type photoMention.
 */
package com.obnovo.menu.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.post.PostPageActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * The old single-photo post page, started as the GL photo editor starts it: after the editor has
 * written take_photo_filter.png and emptied the shop pref.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostPageActivityTest {

    @BeforeClass
    public static void backend() {
        // Runs once before all tests, because posting and the checks go through this backend.
        Backend.start();
    }

    /** What PhotoEditActivity does before it starts the post page: the edited file, an empty shop. */
    private static PostPageActivity openFromEditor(Context app) throws Exception {
        // A solid red 64 by 48 image gives the page a real file to load and upload.
        Bitmap edited = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.RED);
        // Mode 0 is MODE_PRIVATE without append, so this replaces any file left by an earlier
        // test.
        FileOutputStream out = app.openFileOutput("take_photo_filter.png", 0);
        edited.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Me.restorePrefs(app);
        // The empty shop is why the saved photo's restaurant is the empty string.
        Me.setPrefAddRestaurant("");
        return Robolectric.buildActivity(PostPageActivity.class, new Intent(app, PostPageActivity.class)).setup().get();
    }

    @Test
    public void postingSavesTheEditedPhotoWithItsCaption() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ParseUser poster = WallDriver.newUser("Poster");
        PostPageActivity page = openFromEditor(app);
        // A random suffix makes the caption unique, so the query below can only find this post.
        String caption = "Noodles " + UUID.randomUUID();
        ((EditText) page.findViewById(R.id.post_caption)).setText(caption);
        OnScreen.tap(page.findViewById(R.id.post_layout));
        // The page finishes only after posting, so waiting for it keeps the backend queries from
        // running too early.
        WallDriver.waitFor("the post to finish", page::isFinishing);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
        query.whereEqualTo("photoDescription", caption);
        List<ParseObject> photos = query.find();
        // Exactly one match shows the photo was posted once.
        assertEquals(1, photos.size());
        ParseObject photo = photos.get(0);
        assertEquals(poster.getObjectId(), photo.getParseUser("user").getObjectId());
        assertEquals("", photo.getString("restaurant"));
        assertNotNull(photo.getParseFile("thumbnail"));
        // getData downloads the stored image. Its first two bytes must be FF D8, the JPEG start
        // marker, even though the file the page started from was a PNG.
        byte[] image = photo.getParseFile("image").getData();
        // The upload is the edited photo as JPEG.
        assertTrue(image.length > 2 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8);
    }

    @Test
    public void aFollowedUserPickedAfterAtIsMentionedOnThePostedPhoto() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ParseUser poster = WallDriver.newUser("Mentioner");
        // A random six-character suffix keeps the friend's name unique. Only the friend's id is
        // kept.
        String friendId = TestUsers.other("Friend" + UUID.randomUUID().toString().substring(0, 6)).getString("objectId");
        // Adding the friend to the poster's following relation makes the friend the poster's one
        // followed user.
        poster.getRelation("following").add(ParseObject.createWithoutData(ParseUser.class, friendId));
        poster.save();
        // Cleared so that the followed users the page loads come from the relation just saved.
        FollowingUserCache.clear();

        PostPageActivity page = openFromEditor(app);
        // The page fills followingList in the background, and a size of 1 means the friend has
        // been loaded.
        WallDriver.waitFor("the followed users", () -> MenuUtils.followingList.size() == 1);
        EditText caption = page.findViewById(R.id.post_caption);
        caption.setText("Dinner with ");
        caption.setSelection(caption.length());
        // The cursor is put at the end, and @ is inserted there rather than set as the whole text,
        // as typing would do.
        caption.getText().insert(caption.length(), "@");
        ListView list = page.findViewById(R.id.post_tag_following);
        // The adapter count is checked at once. The row's view needs a layout pass, so it is
        // waited for.
        assertEquals(1, list.getAdapter().getCount());
        WallDriver.waitFor("the followed user's row", () -> list.getChildCount() == 1);
        OnScreen.tap(list.getChildAt(0));
        // Picking the row completes the mention with the friend's name after the @.
        assertTrue(caption.getText().toString().startsWith("Dinner with @Friend"));

        OnScreen.tap(page.findViewById(R.id.post_layout));
        WallDriver.waitFor("the post to finish", page::isFinishing);
        ParseQuery<ParseObject> mentions = ParseQuery.getQuery("Activity");
        mentions.whereEqualTo("type", "photoMention");
        mentions.whereEqualTo("toUser", ParseObject.createWithoutData(ParseUser.class, friendId));
        // The mention row shows up after the page finishes, so it is polled. A failed count counts
        // as not yet there.
        WallDriver.waitFor("the mention", () -> {
            try {
                return mentions.count() == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void backLeavesThePostPage() throws Exception {
        WallDriver.newUser("Poster");
        PostPageActivity page = openFromEditor(RuntimeEnvironment.getApplication());
        WallDriver.back(page, page.findViewById(R.id.toolbar_default_post));
    }
}
