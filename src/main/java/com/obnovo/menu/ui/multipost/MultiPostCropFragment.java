/*
 * A fragment that shows six aspect-ratio buttons and a rotate button for cropping a photo in the
 * multi-photo edit screen. A ratio click logs an analytics event and saves the chosen index to
 * preferences. It then redraws the button highlights through setCropButton and asks the host
 * MultiPhotoEditActivity to resize its crop frame. Rotate only forwards to the activity. onResume
 * reloads the index from preferences so the highlight matches the stored choice, and onStop logs
 * the last ratio as a readable label.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseUser;

/**
 * The view fields exist only after onCreateView, so setCropButton must not run before the view is
 * inflated.
 */
public class MultiPostCropFragment extends Fragment {

    /**
     * Set in onAttach and cast to MultiPhotoEditActivity by every click listener, so a host of any
     * other type throws ClassCastException on the first ratio or rotate click.
     */
    public Context mContext;
    public ImageButton ivRatioOriginal, ivRatio11, ivRatio34, ivRatio43, ivRatio916, ivRatio169, ivRotate;
    /**
     * Starts at 5 (Original) but is overwritten from preferences in onResume, which runs after
     * onCreateView, before the user can tap anything.
     */
    public int currentCropIndex = CROP_RATIO_Default;
    /**
     * Created in onCreateView and used in onResume; the lifecycle always runs onCreateView first,
     * so it is not null there.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Shared index scheme for the stored preference, currentCropIndex and
     * MultiPhotoEditActivity.setCropFrameLayout: 0=1:1, 1=4:3, 2=3:4, 3=16:9, 4=9:16, 5=Original.
     */
    public static int CROP_RATIO_1_1 = 0;
    public static int CROP_RATIO_4_3 = 1;
    public static int CROP_RATIO_3_4 = 2;
    public static int CROP_RATIO_16_9 = 3;
    public static int CROP_RATIO_9_16 = 4;
    public static int CROP_RATIO_Default = 5;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept so the listeners can reach the host activity and so analytics calls have a Context.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_crop_multi, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // Each id must exist in fragment_crop_multi; a missing one leaves the field null and the
        // setOnClickListener call below throws.
        ivRatioOriginal = (ImageButton) v.findViewById(R.id.ivRatioOriginal);
        ivRatio11 = (ImageButton) v.findViewById(R.id.ivRatio11);
        ivRatio34 = (ImageButton)v.findViewById(R.id.ivRatio34);
        ivRatio43 = (ImageButton)v.findViewById(R.id.ivRatio43);
        ivRatio916 = (ImageButton)v.findViewById(R.id.ivRatio916);
        ivRatio169 = (ImageButton)v.findViewById(R.id.ivRatio169);
        ivRotate = (ImageButton)v.findViewById(R.id.ivRotate);

        ivRatioOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the value that gets recorded, so editing its text starts a separate
                // series in the analytics reports.
                SendGoogleAnalytics("Ration Original");
                // The order matters: save first so a later onResume restores this choice, then
                // redraw the buttons, then resize the crop frame.
                currentCropIndex = CROP_RATIO_Default;
                AppPreferencesHelper.setPrefCurrentPhotoCropIndex(currentCropIndex);
                setCropButton();
                ((MultiPhotoEditActivity)mContext).setCropFrameLayout(CROP_RATIO_Default);
            }
        });

        ivRatio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Ration 1:1");
                // Example: tapping 1:1 stores 0, setCropButton takes its first branch and
                // highlights ivRatio11, and the activity gets 0 to size the frame.
                currentCropIndex = CROP_RATIO_1_1;
                AppPreferencesHelper.setPrefCurrentPhotoCropIndex(currentCropIndex);
                setCropButton();
                ((MultiPhotoEditActivity)mContext).setCropFrameLayout(CROP_RATIO_1_1);
            }
        });

        ivRatio34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Ration 3:4");
                currentCropIndex = CROP_RATIO_3_4;
                AppPreferencesHelper.setPrefCurrentPhotoCropIndex(currentCropIndex);
                setCropButton();
                ((MultiPhotoEditActivity)mContext).setCropFrameLayout(CROP_RATIO_3_4);
            }
        });

        ivRatio43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Ration 4:3");
                // The buttons are wired by constant, not by layout position; 4:3 is index 1 even
                // though ivRatio34 is set up before it.
                currentCropIndex = CROP_RATIO_4_3;
                AppPreferencesHelper.setPrefCurrentPhotoCropIndex(currentCropIndex);
                setCropButton();
                ((MultiPhotoEditActivity)mContext).setCropFrameLayout(CROP_RATIO_4_3);
            }
        });

        ivRatio169.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Ration 16:9");
                currentCropIndex = CROP_RATIO_16_9;
                AppPreferencesHelper.setPrefCurrentPhotoCropIndex(currentCropIndex);
                setCropButton();
                ((MultiPhotoEditActivity)mContext).setCropFrameLayout(CROP_RATIO_16_9);
            }
        });

        ivRatio916.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGoogleAnalytics("Ration 9:16");
                currentCropIndex = CROP_RATIO_9_16;
                AppPreferencesHelper.setPrefCurrentPhotoCropIndex(currentCropIndex);
                setCropButton();
                ((MultiPhotoEditActivity)mContext).setCropFrameLayout(CROP_RATIO_9_16);
            }
        });

        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation leaves currentCropIndex and the stored preference unchanged, so no
                // highlight changes and onResume restores nothing about rotation.
                SendGoogleAnalytics("Rotate");
                ((MultiPhotoEditActivity)mContext).setCropRotate();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preference is the value restored here; a value outside 0 to 5 matches no branch in
        // setCropButton, and the icons stay as the layout drew them.
        currentCropIndex = AppPreferencesHelper.getPrefCurrentPhotoCropIndex();

        // Must follow the read above so the highlight matches the restored index, not the field's
        // old value.
        setCropButton();

        // getActivity returns null once the fragment is detached, and setCurrentScreen needs an
        // Activity.
        if (getActivity() != null){
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "MultiPostCropFragment", null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stays empty if the index matches no constant, and that empty label is still sent below.
        String cropSize = "";

        // Maps the index back to a label, for example 3 gives "16:9" and 5 gives "Original".
        if(currentCropIndex == CROP_RATIO_1_1){
            cropSize = "1:1";
        }else if(currentCropIndex == CROP_RATIO_4_3){
            cropSize = "4:3";
        }else if(currentCropIndex == CROP_RATIO_3_4){
            cropSize = "3:4";
        }else if(currentCropIndex == CROP_RATIO_16_9){
            cropSize = "16:9";
        }else if(currentCropIndex == CROP_RATIO_9_16){
            cropSize = "9:16";
        }else if(currentCropIndex == CROP_RATIO_Default){
            cropSize = "Original";
        }

        // Runs on every stop, including when the app only goes to the background, so one editing
        // session can log the size more than once.
        MenuUtils.getFirebaseAnalyticsBundle(mContext, "PhotoEditSize", cropSize, ParseUser.getCurrentUser().getObjectId());
    }

    /**
     * Each branch sets all six ratio buttons' images and backgrounds explicitly, so the old
     * highlight is cleared without tracking the previous index. Exactly one button per branch gets
     * crop_button_selector_selected. The rotate button is never touched here.
     */
    public final void setCropButton(){
        if(currentCropIndex == CROP_RATIO_1_1){

            ivRatioOriginal.setImageResource(R.drawable.icon_ratio_origin);
            ivRatio11.setImageResource(R.drawable.icon_ratio_11_b);
            ivRatio34.setImageResource(R.drawable.icon_ratio_34);
            ivRatio43.setImageResource(R.drawable.icon_ratio_43);
            ivRatio916.setImageResource(R.drawable.icon_ratio_916);
            ivRatio169.setImageResource(R.drawable.icon_ratio_169_b);

            ivRatioOriginal.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio11.setBackgroundResource(R.drawable.crop_button_selector_selected);
            ivRatio34.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio43.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio916.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio169.setBackgroundResource(R.drawable.crop_button_selector);
        }else if(currentCropIndex == CROP_RATIO_4_3){

            ivRatioOriginal.setImageResource(R.drawable.icon_ratio_origin);
            ivRatio11.setImageResource(R.drawable.icon_ratio_11);
            ivRatio34.setImageResource(R.drawable.icon_ratio_34);
            ivRatio43.setImageResource(R.drawable.icon_ratio_43_b);
            ivRatio916.setImageResource(R.drawable.icon_ratio_916);
            ivRatio169.setImageResource(R.drawable.icon_ratio_169_b);

            ivRatioOriginal.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio11.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio34.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio43.setBackgroundResource(R.drawable.crop_button_selector_selected);
            ivRatio916.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio169.setBackgroundResource(R.drawable.crop_button_selector);
        }else if(currentCropIndex == CROP_RATIO_3_4){

            ivRatioOriginal.setImageResource(R.drawable.icon_ratio_origin);
            ivRatio11.setImageResource(R.drawable.icon_ratio_11);
            ivRatio34.setImageResource(R.drawable.icon_ratio_34_b);
            ivRatio43.setImageResource(R.drawable.icon_ratio_43);
            ivRatio916.setImageResource(R.drawable.icon_ratio_916);
            ivRatio169.setImageResource(R.drawable.icon_ratio_169_b);

            ivRatioOriginal.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio11.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio34.setBackgroundResource(R.drawable.crop_button_selector_selected);
            ivRatio43.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio916.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio169.setBackgroundResource(R.drawable.crop_button_selector);
        }else if(currentCropIndex == CROP_RATIO_16_9){

            ivRatioOriginal.setImageResource(R.drawable.icon_ratio_origin);
            ivRatio11.setImageResource(R.drawable.icon_ratio_11);
            ivRatio34.setImageResource(R.drawable.icon_ratio_34);
            ivRatio43.setImageResource(R.drawable.icon_ratio_43);
            ivRatio916.setImageResource(R.drawable.icon_ratio_916);
            ivRatio169.setImageResource(R.drawable.icon_ratio_169);

            ivRatioOriginal.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio11.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio34.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio43.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio916.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio169.setBackgroundResource(R.drawable.crop_button_selector_selected);
        }else if(currentCropIndex == CROP_RATIO_9_16){

            ivRatioOriginal.setImageResource(R.drawable.icon_ratio_origin);
            ivRatio11.setImageResource(R.drawable.icon_ratio_11);
            ivRatio34.setImageResource(R.drawable.icon_ratio_34);
            ivRatio43.setImageResource(R.drawable.icon_ratio_43);
            ivRatio916.setImageResource(R.drawable.icon_ratio_916_b);
            ivRatio169.setImageResource(R.drawable.icon_ratio_169_b);

            ivRatioOriginal.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio11.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio34.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio43.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio916.setBackgroundResource(R.drawable.crop_button_selector_selected);
            ivRatio169.setBackgroundResource(R.drawable.crop_button_selector);
        }else if(currentCropIndex == CROP_RATIO_Default){

            // This branch sets the images in a different order from the others, which has no
            // effect since each call is independent.
            ivRatioOriginal.setImageResource(R.drawable.icon_ratio_origin_b);
            ivRatio11.setImageResource(R.drawable.icon_ratio_11);
            ivRatio43.setImageResource(R.drawable.icon_ratio_43);
            ivRatio34.setImageResource(R.drawable.icon_ratio_34);
            ivRatio169.setImageResource(R.drawable.icon_ratio_169_b);
            ivRatio916.setImageResource(R.drawable.icon_ratio_916);

            ivRatioOriginal.setBackgroundResource(R.drawable.crop_button_selector_selected);
            ivRatio11.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio34.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio43.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio916.setBackgroundResource(R.drawable.crop_button_selector);
            ivRatio169.setBackgroundResource(R.drawable.crop_button_selector);
        }
    }

    /**
     * Every ratio and rotate click passes its label here under the event name "New Photo Crop"
     * with "Click" as the last argument. It is called before the state change, so the event is
     * recorded even if later steps fail.
     */
    public final void SendGoogleAnalytics(String value){
        MenuUtils.getFirebaseAnalyticsBundle(mContext, "New Photo Crop", value, "Click");
    }
}
