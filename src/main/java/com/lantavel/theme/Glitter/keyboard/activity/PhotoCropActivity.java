/*
 * Crops a photo to a keyboard-shaped frame. onCreate decodes DiyCustomActivity.tempPhotoFile
 * scaled down against the screen size and gives it to CropView with the ratio for the chosen
 * orientation. The done button calls saveCrop, which writes the framed pixels as PNG into the
 * app's files directory and marks that photo as set. It then switches the background and GIF flags
 * off in ThemeSettings and shared preferences, and returns RESULT_OK.
 */
package com.lantavel.theme.Glitter.keyboard.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.theme.Glitter.R;

import java.io.File;
import java.io.FileOutputStream;

import config.ThemeSettings;

/**
 * Shows DiyCustomActivity.tempPhotoFile with a keyboard-shaped frame the user drags, then saves
 * the framed part as the portrait keyboard image, or the landscape one when "flg" is true.
 */
public class PhotoCropActivity extends AppCompatActivity {
    // Width to height of the keyboard area in each orientation.
    static final float PORTRAIT_RATIO = 1.5f;
    /**
     * A 1080 px wide frame is 720 px tall in portrait and 360 px in landscape.
     */
    static final float LANDSCAPE_RATIO = 3f;

    boolean landscape;
    CropView cropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        landscape = getIntent().getBooleanExtra("flg", false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the dimensions, which calculateInSampleSize needs before
        // the second decode loads the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getAbsolutePath(), options);
        options.inSampleSize = ThemeSettings.calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getAbsolutePath(), options);
        // A missing or unreadable file gives null; finishing without setResult leaves the caller
        // with RESULT_CANCELED.
        if (bitmap == null) {
            finish();
            return;
        }

        cropView = new CropView(this, bitmap, landscape ? LANDSCAPE_RATIO : PORTRAIT_RATIO);
        ((FrameLayout) findViewById(R.id.cropContainer)).addView(cropView);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    void saveCrop() {
        File out = new File(getFilesDir(), landscape ? "keyboard_image_land.png" : "keyboard_image.png");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            cropView.crop().compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        SharedPreferences.Editor editor = getSharedPreferences(ThemeSettings.prefsName, MODE_PRIVATE).edit();
        if (landscape) {
            ThemeSettings.isLandscapePhotoSet = true;
            editor.putBoolean("isLandScapePhotoSet", true);
        } else {
            ThemeSettings.isPhotoSet = true;
            editor.putBoolean("isPhotoSet", true);
        }
        ThemeSettings.isBgOn = false;
        ThemeSettings.isGifOn = false;
        editor.putBoolean("isBgOn", false);
        editor.putBoolean("isGifOn", false);
        editor.apply();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Draws the photo fitted into the view and a frame of the given width/height ratio, as large
     * as the photo allows. Dragging moves the frame inside the photo.
     */
    static class CropView extends View {
        final Bitmap bitmap;
        final float ratio;
        final RectF imageRect = new RectF();
        final RectF cropRect = new RectF();
        final Paint shade = new Paint();
        final Paint border = new Paint();
        /**
         * Previous touch point; each move is measured from it.
         */
        float lastX;
        float lastY;

        CropView(Context context, Bitmap bitmap, float ratio) {
            super(context);
            this.bitmap = bitmap;
            this.ratio = ratio;
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(4);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fit scale: a 4000x3000 bitmap in a 1080x1920 view gives min(0.27, 0.64) = 0.27, so
            // the image shows at 1080x810, centred vertically.
            float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
            float iw = bitmap.getWidth() * scale;
            float ih = bitmap.getHeight() * scale;
            imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            // The frame starts at full image width: 1080 / 1.5 = 720 fits the 810 px height. If
            // the image showed only 400 px tall, the height would cap at 400 and the width would
            // shrink to 600.
            float cw = iw;
            float ch = cw / ratio;
            if (ch > ih) {
                ch = ih;
                cw = ch * ratio;
            }
            cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
                    imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, imageRect, null);
            // Bands above and below span the whole image width and the side pieces only the
            // frame's height, so no area is shaded twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shade);
            canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shade);
            canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shade);
            canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shade);
            canvas.drawRect(cropRect, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Each step is clamped so the frame stays inside imageRect: with 30 px left before
                // the right edge, a 50 px drag moves it 30.
                float dx = Math.max(imageRect.left - cropRect.left, Math.min(event.getX() - lastX, imageRect.right - cropRect.right));
                float dy = Math.max(imageRect.top - cropRect.top, Math.min(event.getY() - lastY, imageRect.bottom - cropRect.bottom));
                cropRect.offset(dx, dy);
                invalidate();
            }
            // Recorded on every action, including ACTION_DOWN, so the first move is measured from
            // where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        // The frame in bitmap pixels.
        Bitmap crop() {
            // Inverse of the fit scale: a 2000 px wide bitmap shown 1000 px wide gives 2, so a
            // frame 50 px from the image's left edge starts at bitmap x 100.
            float scale = bitmap.getWidth() / imageRect.width();
            int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
            int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
            // Clipped to what remains past x and y, so rounding cannot reach beyond the bitmap
            // edge in createBitmap.
            int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale));
            int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale));
            return Bitmap.createBitmap(bitmap, x, y, w, h);
        }
    }
}
