package com.obnovo.menu.a;

import static com.obnovo.menu.a.AppDriver.newMealPhoto;
import static com.obnovo.menu.a.AppDriver.signedInUser;
import static com.obnovo.menu.a.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.navigationdrawer.PhotoGroupSingleViewFragment;
import com.parse.ParseObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/** a09 the old pager through a shop's photos, started with the Intent of the shop's photo grid (ShopPhotoThumbnailAdapter). */
@RunWith(RobolectricTestRunner.class)
public class ShopPhotoPagerTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void theTappedPhotoOpensAmongTheShopsPhotosInGridOrder() throws Exception {
        signedInUser(true, 3);
        ParseObject first = newMealPhoto("meal-" + UUID.randomUUID());
        ParseObject second = newMealPhoto("meal-" + UUID.randomUUID());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPhotoPageViewActivity.class);
        intent.putExtra("photo_object_id", second.getObjectId());
        intent.putExtra("currentNumber", 1);
        intent.putStringArrayListExtra("photo_id", new ArrayList<>(Arrays.asList(first.getObjectId(), "noSuchPhoto", second.getObjectId())));
        intent.putExtra("fromShopPhoto", true);
        intent.putExtra("queryMeal", true);
        intent.putExtra("ga_from", "From Shop New Photo Page");
        SearchPhotoPageViewActivity pager = Robolectric.buildActivity(SearchPhotoPageViewActivity.class, intent).setup().get();

        PhotoGroupSingleViewFragment[] page = new PhotoGroupSingleViewFragment[1];
        waitFor("the photos loaded", () -> (page[0] = (PhotoGroupSingleViewFragment) pager.getSupportFragmentManager()
                .findFragmentById(R.id.search_photo_view_content)) != null && page[0].mWallList.get(0).getWallInfoListSize() == 2);
        assertEquals(first.getObjectId(), page[0].mWallList.get(0).getWallinfoLinkedList().get(0).get_photo_object().getObjectId());
        assertEquals(second.getObjectId(), page[0].mWallList.get(0).getWallinfoLinkedList().get(1).get_photo_object().getObjectId());
    }
}
