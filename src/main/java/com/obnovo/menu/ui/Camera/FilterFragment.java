/*
 * A filter picker shown inside PhotoEditActivity, made of eight effect buttons, each with an
 * indicator bar. When its view is built, it loads stored preferences and highlights the button for
 * the saved filter index. It also sets the first button's image to a thumbnail from the host. Each
 * click sends an analytics event, then tells the host the effect by view id and has it apply the
 * effect. Finally it calls setUpButton with that filter's index, which saves the index and redraws
 * the highlight.
 */
package com.obnovo.menu.ui.Camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.Me;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FilterFragment extends Fragment
{
    /**
     * Saved in onAttach and cast to PhotoEditActivity in onCreateView and in every click handler,
     * so the host must be that activity.
     */
    private Context mContext;

    /**
     * Each bar is visible only under the selected button. setUpButton hides all eight, then shows
     * at most one.
     */
    private View viewNoneBar;
    private View viewChromeBar;
    private View viewBrightBar;
    private View viewYummyBar;
    private View viewLomoBar;
    private View viewAttractiveBar;
    private View viewSpiffyBar;
    private View viewCrossBar;

    /**
     * Unselected buttons are dimmed to 0.7 alpha on the normal background. The selected one is
     * full alpha on the pressed background.
     */
    private ImageButton btnEffectNone;
    private ImageButton btnEffectChrome;
    private ImageButton btnEffectBright;
    private ImageButton btnEffectYummy;
    private ImageButton btnEffectLomo;
    private ImageButton btnEffectAttractive;
    private ImageButton btnEffectSpiffy;
    private ImageButton btnEffectCross;

    /**
     * Taken from the application in onCreateView, and used by SendGoogleAnalytics for every click.
     */
    private Tracker tracker;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_image_filter, container, false);

        // Needs the host to be PhotoEditActivity and its application to be MenuApplication, or the
        // casts throw.
        tracker = ((MenuApplication) ((PhotoEditActivity) mContext).getApplication()).getDefaultTracker();

        viewNoneBar = v.findViewById(R.id.filter_test_none_bar);
        viewChromeBar = v.findViewById(R.id.filter_test_chrome_bar);
        viewBrightBar = v.findViewById(R.id.filter_test_bright_bar);
        viewYummyBar = v.findViewById(R.id.filter_test_yummy_bar);
        viewLomoBar = v.findViewById(R.id.filter_test_lomo_bar);
        viewAttractiveBar = v.findViewById(R.id.filter_test_attractive_bar);
        viewSpiffyBar = v.findViewById(R.id.filter_test_spiffy_bar);
        viewCrossBar = v.findViewById(R.id.filter_test_cross_bar);

        btnEffectNone = (ImageButton) v.findViewById(R.id.filter_test_none);
        btnEffectChrome = (ImageButton) v.findViewById(R.id.filter_test_chrome);
        btnEffectBright = (ImageButton) v.findViewById(R.id.filter_test_bright);
        btnEffectYummy = (ImageButton) v.findViewById(R.id.filter_test_yummy);
        btnEffectLomo = (ImageButton) v.findViewById(R.id.filter_test_lomo);
        btnEffectAttractive = (ImageButton) v.findViewById(R.id.filter_test_attractive);
        btnEffectSpiffy = (ImageButton) v.findViewById(R.id.filter_test_spiffy);
        btnEffectCross = (ImageButton) v.findViewById(R.id.filter_test_cross);

        // Preferences must be restored before the filter index is read, so the highlight matches
        // the saved choice.
        Me.restorePrefs(getActivity());

        // setUpButton also writes the index back, so this stores the same value it just read.
        setUpButton(Me.getPrefFilterIndex());

        // Only the first button gets its image from code. The other seven keep whatever the layout
        // gives them.
        Bitmap bThumbnail = ((PhotoEditActivity) mContext).filter_thumbnail_none();
        btnEffectNone.setImageBitmap(bThumbnail);

        btnEffectNone.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The event is sent before the effect is applied, so the click is counted even if
                // applying takes time.
                SendGoogleAnalytics("Normal Button");

                ((PhotoEditActivity) mContext).setEffect(R.id.filter_test_none);
                ((PhotoEditActivity) mContext).applyEffect();

                // Indexes do not follow button order: none 1, chrome 2, yummy 3, bright 5, lomo 7,
                // attractive 10, spiffy 11, cross 12. Each must match its case in setUpButton.
                setUpButton(1);
            }
        });

        btnEffectChrome.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SendGoogleAnalytics("Chrome Button");

                ((PhotoEditActivity) mContext).setEffect(R.id.filter_test_chrome);
                ((PhotoEditActivity) mContext).applyEffect();

                setUpButton(2);
            }
        });

        btnEffectBright.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SendGoogleAnalytics("Bright Button");

                ((PhotoEditActivity) mContext).setEffect(R.id.filter_test_bright);
                ((PhotoEditActivity) mContext).applyEffect();

                // Bright sits third in the row but uses index 5, matching its case in setUpButton.
                setUpButton(5);
            }
        });

        btnEffectYummy.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SendGoogleAnalytics("Yummy Button");

                ((PhotoEditActivity) mContext).setEffect(R.id.filter_test_yummy);
                ((PhotoEditActivity) mContext).applyEffect();

                setUpButton(3);
            }
        });

        btnEffectLomo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SendGoogleAnalytics("Lomo Button");

                ((PhotoEditActivity) mContext).setEffect(R.id.filter_test_lomo);
                ((PhotoEditActivity) mContext).applyEffect();

                setUpButton(7);
            }
        });

        btnEffectAttractive.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SendGoogleAnalytics("Attractive Button");

                ((PhotoEditActivity) mContext).setEffect(R.id.filter_test_attractive);
                ((PhotoEditActivity) mContext).applyEffect();

                setUpButton(10);
            }
        });

        btnEffectSpiffy.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SendGoogleAnalytics("Spiffy Button");

                ((PhotoEditActivity) mContext).setEffect(R.id.filter_test_spiffy);
                ((PhotoEditActivity) mContext).applyEffect();

                setUpButton(11);
            }
        });

        btnEffectCross.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SendGoogleAnalytics("Cross Button");

                ((PhotoEditActivity) mContext).setEffect(R.id.filter_test_cross);
                ((PhotoEditActivity) mContext).applyEffect();

                setUpButton(12);
            }
        });

        return v;
    }

    /**
     * Saves the index first, then resets all buttons and bars to the unselected look, then marks
     * the one matching the index. An index with no case, such as 0 or 4, is still saved but leaves
     * nothing highlighted.
     */
    private void setUpButton(int iIndex)
    {
        Me.setPrefFilterIndex(iIndex);

        // Resetting every bar and button before the switch keeps at most one selected, whatever
        // was highlighted before.
        viewNoneBar.setVisibility(View.GONE);
        viewChromeBar.setVisibility(View.GONE);
        viewBrightBar.setVisibility(View.GONE);
        viewYummyBar.setVisibility(View.GONE);
        viewLomoBar.setVisibility(View.GONE);
        viewAttractiveBar.setVisibility(View.GONE);
        viewSpiffyBar.setVisibility(View.GONE);
        viewCrossBar.setVisibility(View.GONE);

        btnEffectNone.setAlpha(0.7f);
        btnEffectChrome.setAlpha(0.7f);
        btnEffectBright.setAlpha(0.7f);
        btnEffectYummy.setAlpha(0.7f);
        btnEffectLomo.setAlpha(0.7f);
        btnEffectAttractive.setAlpha(0.7f);
        btnEffectSpiffy.setAlpha(0.7f);
        btnEffectCross.setAlpha(0.7f);

        // Each button gets the normal background back here, and the switch below swaps in the
        // pressed background for the selected one.
        btnEffectNone.setBackground(getResources().getDrawable(R.drawable.btn_filter_background));
        btnEffectChrome.setBackground(getResources().getDrawable(R.drawable.btn_filter_background));
        btnEffectBright.setBackground(getResources().getDrawable(R.drawable.btn_filter_background));
        btnEffectYummy.setBackground(getResources().getDrawable(R.drawable.btn_filter_background));
        btnEffectLomo.setBackground(getResources().getDrawable(R.drawable.btn_filter_background));
        btnEffectAttractive.setBackground(getResources().getDrawable(R.drawable.btn_filter_background));
        btnEffectSpiffy.setBackground(getResources().getDrawable(R.drawable.btn_filter_background));
        btnEffectCross.setBackground(getResources().getDrawable(R.drawable.btn_filter_background));

        // Case values match the index each button's click listener passes, for example 7 for lomo.
        // A new filter needs both a case here and the same number in its listener.
        switch (iIndex)
        {
            case 1:
                viewNoneBar.setVisibility(View.VISIBLE);
                btnEffectNone.setAlpha(1.0f);
                btnEffectNone.setBackground(getResources().getDrawable(R.drawable.btn_filter_press_background));
                break;
            case 2:
                viewChromeBar.setVisibility(View.VISIBLE);
                btnEffectChrome.setAlpha(1.0f);
                btnEffectChrome.setBackground(getResources().getDrawable(R.drawable.btn_filter_press_background));
                break;
            case 5:
                viewBrightBar.setVisibility(View.VISIBLE);
                btnEffectBright.setAlpha(1.0f);
                btnEffectBright.setBackground(getResources().getDrawable(R.drawable.btn_filter_press_background));
                break;
            case 3:
                viewYummyBar.setVisibility(View.VISIBLE);
                btnEffectYummy.setAlpha(1.0f);
                btnEffectYummy.setBackground(getResources().getDrawable(R.drawable.btn_filter_press_background));
                break;
            case 7:
                viewLomoBar.setVisibility(View.VISIBLE);
                btnEffectLomo.setAlpha(1.0f);
                btnEffectLomo.setBackground(getResources().getDrawable(R.drawable.btn_filter_press_background));
                break;
            case 10:
                viewAttractiveBar.setVisibility(View.VISIBLE);
                btnEffectAttractive.setAlpha(1.0f);
                btnEffectAttractive.setBackground(getResources().getDrawable(R.drawable.btn_filter_press_background));
                break;
            case 11:
                viewSpiffyBar.setVisibility(View.VISIBLE);
                btnEffectSpiffy.setAlpha(1.0f);
                btnEffectSpiffy.setBackground(getResources().getDrawable(R.drawable.btn_filter_press_background));
                break;
            case 12:
                viewCrossBar.setVisibility(View.VISIBLE);
                btnEffectCross.setAlpha(1.0f);
                btnEffectCross.setBackground(getResources().getDrawable(R.drawable.btn_filter_press_background));
                break;
        }
    }

    /**
     * The category is the same for every button. The action carries the button's label, for
     * example "Lomo Button", and the label is always "Click".
     */
    private void SendGoogleAnalytics(String sButton)
    {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("New Photo Filter")
                .setAction(sButton)
                .setLabel("Click")
                .build());
    }

}
