/*
 * An ImageView that drops to half opacity while pressed and returns to full opacity on release.
 */
package com.obnovo.menu.ui.model;

import android.content.Context;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    public MyImageView(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // With no image set, the press state still changes but the alpha is left untouched.
        if(getDrawable()==null)
            return;
        if(pressed){
            // Dim the image while pressed
            setAlpha(0.5f);
            invalidate();
        }
        else{
            // Restore full opacity
            setAlpha(1f);
            invalidate();
        }
    }
}
