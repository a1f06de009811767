/*
 * Shows a Street View panorama inside a toolbar screen. onCreate calls initScreen, which sets the
 * layout and injects mToolbar. It then asks the panorama fragment for its panorama asynchronously
 * and moves it to the id from the "panoramaId" intent extra once it is ready. Finally it installs
 * the toolbar as the action bar with a back arrow and a custom title.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;

public class PanoramaActivity extends MenuBaseActivity {

    public Context mContext;

    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;

    public TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext is assigned only after initScreen returns, so it is still null while the screen
        // is being set up.
        initScreen();

        mContext = getApplicationContext();
    }

    public final void initScreen(){
        setContentView(R.layout.activity_panorama);

        // Must follow setContentView so the toolbar exists to be injected; mToolbar is
        // dereferenced a few lines later.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // Uses the framework fragment manager, so the panorama fragment must be declared in
        // activity_panorama as a framework fragment.
        StreetViewPanoramaFragment streetViewPanoramaFragment =
                (StreetViewPanoramaFragment) getFragmentManager()
                        .findFragmentById(R.id.streetviewpanorama);
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        // The extra is read when the callback fires, and the string overload
                        // treats it as a panorama id rather than coordinates.
                        panorama.setPosition(getIntent().getStringExtra("panoramaId"));
                    }
                });

        mTitle = (TextView) mToolbar.findViewById(R.id.title);

        // actionBar
        setSupportActionBar(mToolbar);
        // The default title is blanked so only the custom title TextView shows text.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        mTitle.setText(getString(R.string.panorama_title));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
