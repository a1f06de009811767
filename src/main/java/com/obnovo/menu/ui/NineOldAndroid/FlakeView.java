package com.obnovo.menu.ui.NineOldAndroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.obnovo.menu.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class FlakeView extends View {
    /**
     * Loops run to numFlakes, not flakes.size(), so every change to the list must also update this
     * count, as addFlakes, subtractFlakes, onSizeChanged and pause do.
     */
    int numFlakes = 0;

    ArrayList<Flake> flakes = new ArrayList<Flake>();
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1); // dummy animator used to drive the animation loop
    long startTime;
    long prevTime;
    int frames = 0;
    float fps = 0;
    Matrix m = new Matrix();
    String fpsString = "";
    String numFlakesString = "";
    Bitmap snow;
    Bitmap goldCoin;
    Bitmap cat;
    Bitmap cake;
    Paint textPaint;

    //Flake type
    private int flakeType = 0;

    public FlakeView(Context context) {
        super(context);
        snow = BitmapFactory.decodeResource(getResources(), R.drawable.snow_01);
        cat = BitmapFactory.decodeResource(getResources(), R.drawable.img_xmas_cat);
        cake = BitmapFactory.decodeResource(getResources(), R.drawable.img_xmas_cake);
        goldCoin = BitmapFactory.decodeResource(getResources(), R.drawable.img_gold_coin);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long curTime = System.currentTimeMillis();
                // Seconds since the previous update. prevTime must be reset before the animator
                // starts, or the first step covers the whole gap. Example: 16 ms at speed 500
                // moves 8 px.
                float secs = (float) (curTime - prevTime) / 1000f;
                prevTime = curTime;
                for (int i = 0; i < numFlakes; ++i) {
                    Flake flake = flakes.get(i);
                    flake.y += (flake.speed * secs);
                    if (flake.y > getHeight()) {
                        // Off the cliff, reposition at top
                        flake.x = (float) Math.random() * (getWidth() - flake.width);
                        // Restarts just above the top edge, not with the deeper spread createFlake
                        // gives.
                        flake.y = 0 - flake.height;
                    }
                    flake.rotation = flake.rotation + (flake.rotationSpeed * secs);
                }
                // Force a redraw to see the flakes in their new positions
                invalidate();
            }
        });
        // This is just a dummy call required to drive the animation loop
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The animated value is never read; the duration and infinite repeat only keep update
        // callbacks coming, while movement is timed by the wall clock.
        animator.setDuration(10000);
    }

    int getNumFlakes() {
        return numFlakes;
    }

    /**
     * Updates the internal flake count.
     * The actual list is changed in addFlakes()/subtractFlakes().
     */
    private void setNumFlakes(int numFlakes) {
        this.numFlakes = numFlakes;
        numFlakesString = "numFlakes: " + this.numFlakes;
    }

    /**
     * Creates num new flakes of the current flake type, placed above the top
     * of the view, where they will fall down into view.
     */
    public void addFlakes(int num) {
        for (int i = 0; i < num; ++i) {
            Log.d("MENU","flake type = " + flakeType);
            if( flakeType == 0 ){
                flakes.add(Flake.createFlake(getWidth(), goldCoin, 0));
            }else if(flakeType == 1){
                flakes.add(Flake.createFlake(getWidth(), cat, 1));
            }else{
                flakes.add(Flake.createFlake(getWidth(), cake, 2));
            }
        }
        // compute the new size of our flakes list
        setNumFlakes(numFlakes + num);
    }

    /**
     * Removes the last num flakes.
     */
    void subtractFlakes(int num) {
        // num must not exceed numFlakes, or the index goes negative and ArrayList.remove throws.
        // Removing from the end keeps the earlier indexes valid.
        for (int i = 0; i < num; ++i) {
            int index = numFlakes - i - 1;
            flakes.remove(index);
        }
        setNumFlakes(numFlakes - num);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refills the list; resume() also refills it after pause() emptied it.
        flakes.clear();
        this.numFlakes = 0;
        if(flakeType == 0){
            addFlakes(12);
        }else{
            addFlakes(15);
        }
        animator.cancel();
        startTime = System.currentTimeMillis();
        prevTime = startTime;
        frames = 0;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < numFlakes; ++i) {
            Flake flake = flakes.get(i);
            // Canvas rotates around upper/left corner; we want it to rotate around the center instead.
            // Easiest to do that by translating to the center, rotating there, then translating back
            m.setTranslate(-flake.width /2, -flake.height /2);
            m.postRotate(flake.rotation);
            m.postTranslate(flake.width /2 + flake.x, flake.height /2 + flake.y);
            canvas.drawBitmap(flake.bitmap, m, null);
        }

        frames++;
        long curTime = System.currentTimeMillis();
        long delta = curTime - startTime;
        if (delta > 1000) {
            // Example: 45 frames over 1500 ms gives 30 fps.
            fps = (float)frames / ((float)delta / 1000f);
            fpsString = "fps: " + fps;
            startTime = curTime;
            frames = 0;
        }
    }

    public void pause() {
        animator.cancel();
        flakes.clear();
        this.numFlakes = 0;
    }

    public void resume() {
        if (numFlakes == 0) {
            addFlakes(flakeType == 0 ? 12 : 15);
        }
        prevTime = System.currentTimeMillis();
        animator.start();
    }

    /**
     * Only flakes created afterwards use the new type; those already falling keep their bitmap.
     */
    public void setFlakeType(int flakeType){
        this.flakeType = flakeType;
    }
}
