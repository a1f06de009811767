package com.obnovo.menu.d;

import static com.obnovo.menu.d.ShopDriver.create;
import static com.obnovo.menu.d.ShopDriver.get;
import static com.obnovo.menu.d.ShopDriver.pointer;
import static com.obnovo.menu.d.ShopDriver.shop;
import static com.obnovo.menu.d.ShopDriver.waitFor;

import android.content.Intent;
import android.widget.EditText;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.post.EditPostActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** d13 (old, started by its own Intent): editing the caption of one's photo post. */
@RunWith(RobolectricTestRunner.class)
public class EditPostTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void aNewCaptionIsSavedOnThePhoto() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String shopId = shop("Old Diner", null);
        String photoId = create("Photo", new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("mealID", "old-meal-" + shopId).put("restaurant", "Old Diner").put("photoDish", "")
                .put("photoDescription", "old caption").put("restaurantPointer", pointer("Restaurant", shopId)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPostActivity.class)
                .putExtra("photo_object_id", photoId);
        EditPostActivity screen = Robolectric.buildActivity(EditPostActivity.class, intent).setup().get();
        EditText caption = screen.findViewById(R.id.post_caption);
        waitFor("the photo to load", () -> "old caption".contentEquals(caption.getText()));

        caption.setText("new caption");
        screen.findViewById(R.id.post_layout).performClick();
        waitFor("the saved caption", () -> "new caption".equals(get("Photo", photoId).optString("photoDescription")));
    }
}
