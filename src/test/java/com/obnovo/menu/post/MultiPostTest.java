package com.obnovo.menu.post;

import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.openMainPage;
import static com.obnovo.menu.start.AppDriver.setAsMaster;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.MultiPostActivity;
import com.obnovo.menu.ui.multipost.MultiPostCaptionActivity;
import com.obnovo.menu.ui.multipost.MultiPostCategoryActivity;
import com.obnovo.menu.ui.multipost.MultiPostCheckInActivity;
import com.obnovo.menu.ui.multipost.MultiPostDishPriceActivity;
import com.obnovo.menu.ui.multipost.MultiPostPhoto;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Photos picked from the main page's add button become a Meal, which the poster's followers see. */
@RunWith(RobolectricTestRunner.class)
public class MultiPostTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The picker as MainPageActivity's add button opens it, with the gallery's photos readable. */
    static MultiSelectPhotoActivity picker(int photos) throws Exception {
        Gallery.withPhotos(photos);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MenuUtils.clearMultiPhotoArray();
        MenuUtils.cleanTag();
        return Robolectric.buildActivity(MultiSelectPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiSelectPhotoActivity.class)).setup().visible().get();
    }

    /** Taps the grid's item at position (0 is the camera tile). */
    static void tap(MultiSelectPhotoActivity picker, int position) {
        OnScreen.tap(picker.gridView.getChildAt(position).findViewById(R.id.layout_select_photo_item_thumbnail_imageView));
    }

    /** Picks the gallery's first photos in the picker and opens the post screen with Next. */
    static ActivityController<MultiPostActivity> composerScreen(int photos) throws Exception {
        return next(picker(photos), photos);
    }

    /** Taps the picker's first photos (the grid shows each with its number) and Next; the post screen it opens. */
    private static ActivityController<MultiPostActivity> next(MultiSelectPhotoActivity picker, int photos) throws Exception {
        for (int i = 1; i <= photos; i++) {
            tap(picker, i);
            int position = i;
            waitFor("the picked photo in the grid", () -> ((ImageView) picker.gridView.getChildAt(position)
                    .findViewById(R.id.layout_select_photo_item_thumbnail_imageView)).getDrawable() != null);
            assertEquals("" + i, ((TextView) picker.gridView.getChildAt(i).findViewById(R.id.layout_select_photo_item_select_num_textView)).getText().toString());
        }
        OnScreen.tap(picker.selectDoneBtn);
        Intent next = nextStartedActivity();
        assertEquals(MultiPostActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MultiPostActivity.class, next).setup().visible();
    }

    /**
     * Runs the step screen the post screen just started over it (the post screen stops meanwhile, as on a phone,
     * which also ends its exit transition), and hands its result back as it comes to the front again.
     */
    static <A extends Activity> A step(ActivityController<? extends Activity> host, Class<A> screen, Consumer<A> input) throws Exception {
        Intent intent = nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        host.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        input.accept(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        host.start();
        shadowOf(host.get()).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        host.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Posts without a shop (no rating step) and waits for the signed-in user's Photo rows. */
    static List<ParseObject> post(MultiPostActivity post, ParseUser user, int photos) throws Exception {
        OnScreen.tap(post.tvPostDone);
        return posted(user, photos);
    }

    /** Waits for the user's Photo rows. */
    static List<ParseObject> posted(ParseUser user, int photos) throws Exception {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo").whereEqualTo("user", user).orderByAscending("sortIndex");
        waitFor(photos + " photos", () -> {
            try {
                return query.count() == photos;
            } catch (Exception e) {
                return false;
            }
        });
        // and the app's own callback of the last save has run, so that none is left to run in the next test
        waitFor("the upload's end", () -> AppPreferencesHelper.getPrefUploadMealProgressValue() == 100);
        return query.find();
    }

    /** Whether a view under root shows exactly this text. */
    static boolean shows(View root, String text) {
        try {
            OnScreen.text(root, text);
            return true;
        } catch (AssertionError notYet) {
            return false;
        }
    }

    /** Whether a shown text under view holds this text (a wall card ends its caption with a line break). */
    static boolean holds(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A 1280x720 clip on the phone as the post screen holds it, whole: its file, its video track, whose encoder gives
     * out a few bytes, and its first frame.
     */
    static MultiPostPhoto video() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_0001.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        DataSource source = DataSource.toDataSource(clip.getPath());
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720), new byte[64]);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(new byte[16])));
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        AppPreferencesHelper.init(RuntimeEnvironment.getApplication());
        MenuUtils.clearMultiPhotoArray();
        MultiPostPhoto video = new MultiPostPhoto();
        video.setBoolVideo(true);
        video.setStrVideoUrl(clip.getPath());
        video.setStrVideoOriginalRotation("0");
        video.setCutEndTime(15000);
        video.setVideoDuration(15000);
        return video;
    }

    @Test
    public void videoSavedBeforeItsImageWaitsForIt() throws Exception {
        ParseUser poster = signedInUser(true, 0);
        MenuUtils.addMultiPhoto(video());
        MenuUtils.postMultiPhoto(RuntimeEnvironment.getApplication());

        // The clip's few bytes save before the image of its frame; the Photo waits for that image.
        ParseObject saved = posted(poster, 1).get(0);
        assertEquals(MenuUtils.file.getUrl(), saved.getParseFile("image").getUrl());
    }

    @Test
    public void videoWithADishIsReEncodedOffTheMainThread() throws Exception {
        ParseUser poster = signedInUser(true, 0);
        MultiPostPhoto video = video();
        // A dish, whose save callback goes on to the video; the decoder notes the thread it runs on.
        video.getArrayDish().add("Beef noodles");
        video.getArrayPrice().add(180f);
        video.getArrayPer().add("");
        video.getArrayCurrency().add("TWD");
        Thread[] decodedOn = new Thread[1];
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> decodedOn[0] = Thread.currentThread()));
        MenuUtils.addMultiPhoto(video);
        MenuUtils.postMultiPhoto(RuntimeEnvironment.getApplication());

        assertNotNull(posted(poster, 1).get(0).getParseFile("video"));
        assertNotNull(decodedOn[0]);
        assertNotSame(Looper.getMainLooper().getThread(), decodedOn[0]);
    }

    @Test
    public void mealPostedFromTheMainPageReachesTheFollowersWall() throws Exception {
        ParseUser poster = signedInUser(true, 3);
        JSONObject fan = TestUsers.other("Fan");
        String fanSession = fan.getString("sessionToken");
        setAsMaster("users/" + fan.getString("objectId"), new JSONObject().put("emailVerified", true).put("onboardingState", 3));
        TestUsers.cloud(RuntimeEnvironment.getApplication().getString(R.string.cloud_updateUserFollowStatus),
                new JSONObject().put("toUserID", poster.getObjectId()).put("followStatus", true), fanSession);
        String shopName = "Noodle Corner " + UUID.randomUUID().toString().substring(0, 6);
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", shopName);
        shop.put("location", new ParseGeoPoint(25.03, 121.56));
        shop.save();
        Gallery.withPhotos(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);

        // From the launcher to the main page; its add button opens the picker, Next the post screen.
        MainPageActivity main = openMainPage();
        AppPreferencesHelper.setPrefUserLat(25.03f);
        AppPreferencesHelper.setPrefUserLong(121.56f);
        OnScreen.tap(main.findViewById(R.id.icon_add_photo_layout));
        MultiSelectPhotoActivity picker = Robolectric.buildActivity(MultiSelectPhotoActivity.class, nextStartedActivity()).setup().get();
        ActivityController<MultiPostActivity> screen = next(picker, 2);
        MultiPostActivity post = screen.get();
        assertEquals("1/2", post.tvCurrentPage.getText().toString());

        // The shop: the location row opens the check-in search, where the shop's row is tapped.
        OnScreen.tap(post.layoutToCheckPosition);
        ActivityController<MultiPostCheckInActivity> checkIn = Robolectric.buildActivity(MultiPostCheckInActivity.class, nextStartedActivity()).setup();
        screen.pause().stop();
        // The user types once the nearby shops have come; typing cleared the list before a late answer added them.
        waitFor("the nearby shops", () -> checkIn.get().boolHasQuery);
        checkIn.get().mCreate_Shop_Name.setText(shopName);
        // The screen searches as the user types; a later answer replaces the rows, so the rows are taken once
        // the typed search has answered and they stay as they are.
        RecyclerView shops = checkIn.get().shopListView;
        BooleanSupplier listed = () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shopName.equals(checkIn.get().strPreviousInput) && !shops.hasPendingAdapterUpdates()
                    && checkIn.get().shopList.stream().anyMatch(s -> shopName.equals(s.get_shop_name())) && shows(shops, shopName);
        };
        waitFor("the shop's row", listed);
        Thread.sleep(1000);
        waitFor("the shop's row", listed);
        OnScreen.tap((View) OnScreen.text(shops, shopName).getParent());
        waitFor("the check-in to close", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return checkIn.get().isFinishing();
        });
        screen.start().resume();
        assertEquals(shopName, post.tvShopName.getText().toString());

        // A preset category, a dish with its price and a caption for the first photo, from their rows.
        OnScreen.tap(post.categoryLayout);
        step(screen, MultiPostCategoryActivity.class, category -> {
            OnScreen.tap(OnScreen.text(category.getWindow().getDecorView(), "Ramen"));
            OnScreen.tap(category.tvDone);
        });
        assertEquals("Ramen", post.tvCategory.getText().toString());
        OnScreen.tap(post.dishPriceLayout);
        step(screen, MultiPostDishPriceActivity.class, dishes -> {
            View row = dishes.mRecyclerView.getChildAt(0);
            ((EditText) row.findViewById(R.id.etDishName)).setText("Beef noodles");
            ((EditText) row.findViewById(R.id.etDishPrice)).setText("180");
            OnScreen.tap(dishes.tvSettingOK);
        });
        assertEquals("Beef noodles", post.tvDish.getText().toString().trim());
        OnScreen.tap(post.photoCaptionLayout);
        step(screen, MultiPostCaptionActivity.class, caption -> {
            caption.etCaption.setText("Rich broth, thin noodles");
            OnScreen.tap(caption.tvDone);
        });
        assertEquals("Rich broth, thin noodles", post.tvPhotoCaption.getText().toString());

        // The second photo's caption, after Next photo.
        OnScreen.tap(post.tvNextPhoto);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2/2", post.tvCurrentPage.getText().toString());
        OnScreen.tap(post.photoCaptionLayout);
        step(screen, MultiPostCaptionActivity.class, caption -> {
            caption.etCaption.setText("The side dishes");
            OnScreen.tap(caption.tvDone);
        });

        // Post: with a shop, the rating comes first; it starts at "good", the middle of its five steps.
        OnScreen.tap(post.tvPostDone);
        assertEquals(4, post.ratingSeekbar.getMax());
        assertEquals(2, post.ratingSeekbar.getProgress());
        assertEquals(post.getString(R.string.shop_rating_good), post.tvShopRatingText.getText().toString());
        OnScreen.tap(post.tvShopRatingCheck);

        List<ParseObject> saved = posted(poster, 2);
        String mealID = saved.get(0).getString("mealID");
        assertEquals(mealID, saved.get(1).getString("mealID"));
        assertNotNull(saved.get(0).getParseFile("image"));
        assertEquals(shop.getObjectId(), saved.get(0).getParseObject("restaurantPointer").getObjectId());
        assertEquals("Ramen", saved.get(0).getRelation("categories").getQuery().getFirst().getString("name"));
        assertEquals("Beef noodles", saved.get(0).getString("photoDish"));
        assertEquals("180", saved.get(0).getString("photoPrice"));
        assertEquals("Rich broth, thin noodles", saved.get(0).getString("photoDescription"));
        assertEquals("The side dishes", saved.get(1).getString("photoDescription"));
        ParseObject meal = ParseQuery.getQuery("Meals").get(mealID);
        assertEquals(poster.getObjectId(), meal.getParseUser("user").getObjectId());
        assertEquals(2, meal.getInt("favorLevel"));

        // Back on the main page, where the upload ends, a banner tells the points the new meal earned.
        View banner = main.findViewById(R.id.layout_get_bonuts_noti);
        waitFor("the post's points", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shows(banner, "You got 5 points for this post!");
        });

        // The fan opens the app: the meal is on their Following wall (which lists the meals whose photo count
        // and last post time the backend keeps).
        ParseUser.become(fanSession);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the post opened before
        }
        View wall = openMainPage().getWindow().getDecorView();
        waitFor("the meal on the fan's wall", () -> holds(wall, "Rich broth, thin noodles"));
    }
}
