/*
 * Receives ImageFilterTask's results on the main thread: the whole list from a full run, or the
 * one bitmap from a single run.
 */
package com.dorranex;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface FilterResultListener {
    void onBitmapsReady(ArrayList<Bitmap> resultBitmap);

    void onBitmapReady(Bitmap resultBitmap);
}
