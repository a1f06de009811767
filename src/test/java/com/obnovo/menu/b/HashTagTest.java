package com.obnovo.menu.b;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obnovo.menu.Backend;
import com.obnovo.menu.ui.hashtag.HashTagActivity;
import com.parse.ParseObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** b08: a #tag in a caption opens the grid of the photos carrying that tag (and only those). */
@RunWith(RobolectricTestRunner.class)
public class HashTagTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void showsThePhotosOfTheTappedTag() throws Exception {
        String tag = "ramen" + UUID.randomUUID().toString().substring(0, 6);
        WallDriver.newUser("Poster");
        ParseObject tagged = WallDriver.newPhoto("Best bowl in town #" + tag + " !");
        WallDriver.newPhoto("No tag here");

        // the Intent the caption's hashtag click builds (without the '#')
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HashTagActivity.class);
        intent.putExtra("str_hashTag", tag);
        HashTagActivity activity = Robolectric.buildActivity(HashTagActivity.class, intent).setup().get();

        WallDriver.waitFor("the tagged photos", () -> activity.thumbnailList.size() > 0);
        assertEquals(1, activity.thumbnailList.size());
        assertEquals(tagged.getString("mealID"), activity.thumbnailIDList.get(0));
    }
}
