/*
 * Renders colour-matrix versions of one bitmap away from the main thread and delivers them back on
 * it. doInBackground calls applyFilter for each matrix, or only the chosen one, collecting new
 * bitmaps in FILTERS order. onPostExecute then picks the callback by the single flag: the lone
 * bitmap goes to onBitmapReady and the full list to onBitmapsReady. The source bitmap is only
 * read, so one source can serve every run.
 */
package com.dorranex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;

import java.util.ArrayList;

public class ImageFilterTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
    // Filters 0 to 9, each a ColorMatrix: grey, sepia, invert, warm, cool, bright, dark, faded,
    // red and blue swapped, and number 9, which leaves the image as it is.
    static final float[][] FILTERS = {
            {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0},
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0},
            {.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 0, 1, 0},
            {1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0},
            {.6f, 0, 0, 0, 0, 0, .6f, 0, 0, 0, 0, 0, .6f, 0, 0, 0, 0, 0, 1, 0},
            {.7f, 0, 0, 0, 50, 0, .7f, 0, 0, 50, 0, 0, .7f, 0, 50, 0, 0, 0, 1, 0},
            {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0},
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0}};
    // Set by the caller just after execute(), so it is read only in onPostExecute.
    public FilterResultListener listener;
    private final Bitmap bitmap;
    private final int filter;
    /**
     * True asks for the one filter given by filter; false asks for all of FILTERS, and filter is
     * then ignored.
     */
    private final boolean single;

    public ImageFilterTask(Context context, Bitmap bitmap, int filter, boolean single) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.single = single;
    }

    static Bitmap applyFilter(Bitmap source, int filter) {
        // A new blank bitmap with the source's size and config, so the source is never drawn over.
        Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        // The 20 floats are a 4x5 matrix in rows R, G, B, A. Each output channel is a weighted sum
        // of the input channels plus the row's fifth entry, clamped to 0..255. For filter 2, red
        // 200 gives -1*200 + 255 = 55; for filter 5 it gives 200 + 40 = 240.
        paint.setColorFilter(new ColorMatrixColorFilter(FILTERS[filter]));
        // Drawing at 0,0 covers the whole result, since both bitmaps have the same size.
        canvas.drawBitmap(source, 0, 0, paint);
        return resultBitmap;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... voids) {
        // A single run gives filter number `filter`; otherwise entry N of the list is filter N.
        ArrayList<Bitmap> results = new ArrayList<>();
        // A single run needs filter in 0 to FILTERS.length - 1; any other value matches no i and
        // leaves the list empty.
        for (int i = 0; i < FILTERS.length; i++)
            if (!single || i == filter)
                results.add(applyFilter(bitmap, i));
        return results;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> results) {
        // With no listener set, the rendered bitmaps are simply dropped.
        if (listener == null)
            return;
        // A single run adds exactly one bitmap, so it sits at index 0.
        if (single)
            listener.onBitmapReady(results.get(0));
        else
            listener.onBitmapsReady(results);
    }
}
