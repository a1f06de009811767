package com.obnovo.menu.post;

import static com.obnovo.menu.start.AppDriver.signedInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.effect.EffectContext;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.Camera.Camera2VideoActivity;
import com.obnovo.menu.ui.Camera.VideoPreview;
import com.obnovo.menu.ui.addphoto.MultiPostTakePhotoActivity;
import com.obnovo.menu.ui.addphoto.MultiPostTakePhotoLollipopActivity;
import com.obnovo.menu.ui.addphoto.PhotoEditActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.MultiPhotoCropActivity;
import com.obnovo.menu.ui.multipost.MultiPostPhoto;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The old editors (the GL one goes on with its toolbar's Next) and the in-app camera screens, started by their own Intents. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PhotoEditorsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void phoneWithGpu() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    private static <A extends Activity> A start(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void filterEditorOpensTheCroppedPhoto() throws Exception {
        signedInUser(true, 0);
        List<String> photos = Gallery.withPhotos(1);
        // As MainPageActivity.navToFilterPhoto starts it with the crop's Uri.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class);
        intent.putExtra("crop_uri", photos.get(0));
        PhotoEditActivity editor = start(PhotoEditActivity.class, intent);

        assertEquals(1200, editor.bitmap_ori.getWidth());
        // The Adjust tab (its art reads Adjust) shows the adjustments each above its name: a tap on Brightness opens
        // its slider in the tabs' place, whose Done brings the tabs back.
        View screen = editor.getWindow().getDecorView();
        TabWidget tabs = editor.mTabHost.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            ImageView art = tabs.getChildTabViewAt(i).findViewById(android.R.id.icon);
            if (shadowOf(art.getDrawable()).getCreatedFromResId() == R.drawable.adjust_white) OnScreen.tap(tabs.getChildTabViewAt(i));
        }
        assertEquals(1, editor.mTabHost.getCurrentTab());
        OnScreen.tap(((ViewGroup) OnScreen.text(screen, editor.getString(R.string.brightness)).getParent()).getChildAt(0));
        assertEquals(View.VISIBLE, editor.adjustProgressBarLayout.getVisibility());
        assertEquals(View.GONE, editor.mTabHost.getVisibility());
        OnScreen.tap(OnScreen.text(screen, editor.getString(R.string.e_done)));
        assertEquals(View.VISIBLE, editor.mTabHost.getVisibility());

        // Under the photo, the Filter tab's buttons stand each above its name: a first tap applies the filter and
        // marks its name, a second opens its strength slider in the tabs' place, whose Done brings the tabs back.
        editor.mTabHost.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = OnScreen.text(screen, "M6");
        View button = ((ViewGroup) name.getParent()).getChildAt(0);
        OnScreen.tap(button);
        assertEquals(Color.WHITE, name.getCurrentTextColor());
        OnScreen.tap(button);
        assertEquals(View.GONE, editor.mTabHost.getVisibility());
        OnScreen.tap(OnScreen.text(screen, editor.getString(R.string.e_done)));
        assertEquals(View.VISIBLE, editor.mTabHost.getVisibility());
    }

    @Test
    public void reopenedFilterSliderKeepsTheStrengthItShows() throws Exception {
        signedInUser(true, 0);
        List<String> photos = Gallery.withPhotos(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class);
        intent.putExtra("crop_uri", photos.get(0));
        PhotoEditActivity editor = start(PhotoEditActivity.class, intent);
        View screen = editor.getWindow().getDecorView();
        String done = editor.getString(R.string.e_done);
        View m6 = ((ViewGroup) OnScreen.text(screen, "M6").getParent()).getChildAt(0);
        View m4 = ((ViewGroup) OnScreen.text(screen, "M4").getParent()).getChildAt(0);

        // M6 slid down to about 40 and kept with Done.
        OnScreen.tap(m6);
        OnScreen.tap(m6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        PostStepsTest.slide(editor.filterSeekBar, 0.4f);
        OnScreen.tap(OnScreen.text(screen, done));
        assertTrue(editor.filterM6Progress < 100);

        // M4 at full strength (its slider goes back to 100); then M6 again: its first tap puts every preset back to
        // full strength, its second opens the slider at 100, and Done keeps what the slider shows.
        OnScreen.tap(m4);
        OnScreen.tap(m4);
        OnScreen.tap(OnScreen.text(screen, done));
        OnScreen.tap(m6);
        OnScreen.tap(m6);
        assertEquals(100, editor.filterSeekBar.getProgress());
        OnScreen.tap(OnScreen.text(screen, done));
        assertEquals(100, editor.filterM6Progress);
    }

    @Test
    public void oldGlEditorOpensTheCroppedPhoto() throws Exception {
        signedInUser(true, 0);
        List<String> photos = Gallery.withPhotos(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.obnovo.menu.ui.Camera.PhotoEditActivity.class);
        intent.putExtra("crop_uri", photos.get(0));
        com.obnovo.menu.ui.Camera.PhotoEditActivity editor = start(com.obnovo.menu.ui.Camera.PhotoEditActivity.class, intent);
        assertFalse(editor.isFinishing());
        View screen = editor.getWindow().getDecorView();

        // Under the photo, the Filter tab's buttons stand each above its name: a tap on Chrome applies it and marks it.
        // (Robolectric draws no GL frame, so the first frame's effect context is made here as that frame would.)
        Constructor<EffectContext> glFrame = EffectContext.class.getDeclaredConstructor();
        glFrame.setAccessible(true);
        Field effects = editor.getClass().getDeclaredField("mEffectContext");
        effects.setAccessible(true);
        effects.set(editor, glFrame.newInstance());
        OnScreen.tap(((ViewGroup) OnScreen.text(screen, "Chrome").getParent()).getChildAt(0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.filter_test_chrome_bar).getVisibility());

        // The Adjust tab's buttons are named in their art (and its description): Contrast opens its slider.
        TabWidget tabs = ((TabHost) editor.findViewById(R.id.tab_host)).getTabWidget();
        OnScreen.tap(tabs.getChildTabViewAt(1));
        ArrayList<View> contrast = new ArrayList<>();
        screen.findViewsWithText(contrast, editor.getString(R.string.contrast), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        OnScreen.tap(contrast.get(0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.adjust_seekbar).getVisibility());

        // The toolbar's Next (the menu's action_to_post) starts saving the edited photo for the post page.
        OnScreen.tap(OnScreen.text(screen, editor.getString(R.string.e_next)));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.adjust_progressbar).getVisibility());
    }

    @Test
    public void cameraAndCropScreensStart() throws Exception {
        signedInUser(true, 0);
        List<String> photos = Gallery.withPhotos(1);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(start(MultiPostTakePhotoActivity.class, new Intent(app, MultiPostTakePhotoActivity.class)).isFinishing());
        assertFalse(start(MultiPostTakePhotoLollipopActivity.class, new Intent(app, MultiPostTakePhotoLollipopActivity.class)).isFinishing());
        assertFalse(start(Camera2VideoActivity.class, new Intent(app, Camera2VideoActivity.class)).isFinishing());

        MenuUtils.clearMultiPhotoArray();
        MultiPostPhoto photo = new MultiPostPhoto();
        photo.setStrPhotoUrl(photos.get(0));
        photo.setBitmap(BitmapFactory.decodeFile(Gallery.PHOTOS.get(0).getPath()));
        MenuUtils.addMultiPhoto(photo);
        Intent crop = new Intent(app, MultiPhotoCropActivity.class);
        crop.putExtra("photo_position", 0);
        // The crop screen's toolbar stands over the photo: its Done keeps the crop.
        MultiPhotoCropActivity cropScreen = start(MultiPhotoCropActivity.class, crop);
        OnScreen.tap(OnScreen.text(cropScreen.getWindow().getDecorView(), cropScreen.getString(R.string.e_done)));
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
    }

    @Test
    public void videoPreviewWithoutACameraOutlivesItsSurface() {
        // A preview made before any camera opened: its surface comes and goes.
        VideoPreview preview = new VideoPreview(RuntimeEnvironment.getApplication(), null);
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceDestroyed(preview.getHolder());
        assertFalse(preview.boolSurfaceCreated);
    }
}
