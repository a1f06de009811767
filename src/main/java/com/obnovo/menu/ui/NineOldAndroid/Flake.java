package com.obnovo.menu.ui.NineOldAndroid;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Flake {
    float x;
    float y;
    float rotation;
    float rotationSpeed;
    float speed;
    int width;
    int height;
    Bitmap bitmap;

    /**
     * Static, so entries outlive any view. Keyed only by width, so another source bitmap of the
     * same width reuses the first scaled copy.
     */
    static HashMap<Integer, Bitmap> bitmapMap0 = new HashMap<Integer, Bitmap>(); // gold coin
    static HashMap<Integer, Bitmap> bitmapMap1 = new HashMap<Integer, Bitmap>(); // cat
    static HashMap<Integer, Bitmap> bitmapMap2 = new HashMap<Integer, Bitmap>(); // cake

    static Flake createFlake(float xRange, Bitmap bm,int flake_type) {
        Flake flake = new Flake();
        // Size each flake relative to the bitmap width, then scale the height to
        // match the aspect ratio of the bitmap we have chosen to use
        flake.width = (bm.getWidth() * 4 / 100) + (bm.getWidth() * 6 / 100);
        float ratio = (float) bm.getHeight() / bm.getWidth();
        flake.height = (int)(flake.width * ratio);
        flake.x = (float) Math.random() * (xRange - flake.width);
        // Collapse all flakes into the top of the screen,
        // but set them off-screen so that they can be seen falling
        flake.y = 0 - (flake.height + (float) Math.random() * flake.height * 12);
        // Pixels per second, 400 up to 700, since FlakeView multiplies it by elapsed seconds.
        flake.speed = 400 + (float) Math.random() * 300;
        flake.rotation = 0;
        flake.rotationSpeed = 0;
        // A type outside 0 to 2 leaves bitmap unset.
        if(flake_type == 0){ // gold coin
            flake.bitmap = bitmapMap0.get(flake.width);
            if (flake.bitmap == null) {
                flake.bitmap = Bitmap.createScaledBitmap(bm, flake.width, flake.height, true);
                bitmapMap0.put(flake.width, flake.bitmap);
            }
        }else if(flake_type == 1){ // cat
            flake.bitmap = bitmapMap1.get(flake.width);
            if (flake.bitmap == null) {
                flake.bitmap = Bitmap.createScaledBitmap(bm, flake.width, flake.height, true);
                bitmapMap1.put(flake.width, flake.bitmap);
            }
        }else if(flake_type == 2){ // cake
            flake.bitmap = bitmapMap2.get(flake.width);
            if (flake.bitmap == null) {
                flake.bitmap = Bitmap.createScaledBitmap(bm, flake.width, flake.height, true);
                bitmapMap2.put(flake.width, flake.bitmap);
            }
        }

        return flake;
    }

}
