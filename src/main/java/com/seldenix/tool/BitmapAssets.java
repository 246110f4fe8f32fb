/*
 * Loads images from the app's assets and returns null when an asset cannot be opened. The scaled
 * variant builds on the plain loader and resizes the image to GlobalVariables.resolution_height
 * while keeping its aspect ratio.
 */
package com.seldenix.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images from the assets; null when one is missing.
 */
public class BitmapAssets {
    public static Bitmap getBitmapAssBitmap(Context context, String assetName) {
        // try-with-resources closes the asset stream whether decoding succeeds or not.
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The image scaled to the height of a header. */
    public static Bitmap getBitmapAssBitmapSuspension(Context context, String assetName) {
        Bitmap bitmap = getBitmapAssBitmap(context, assetName);
        // BitmapFactory also yields null for data it cannot decode, so both failure paths end
        // here.
        if (bitmap == null) {
            return null;
        }
        int height = GlobalVariables.resolution_height;
        // Width is multiplied before dividing so integer division loses little: a 200 x 100 image
        // at height 90 becomes 200*90/100 = 180 x 90.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height, true);
    }
}
