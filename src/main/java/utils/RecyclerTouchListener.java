/*
 * Turns single taps on a RecyclerView's rows into callbacks carrying the row's view and adapter
 * position. Each event is given to a GestureDetector, which answers true only when a tap ends, and
 * only then is the row under the finger reported. It never intercepts, so the strip's own
 * scrolling works as usual.
 */
package utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public interface ItemSelectionCallback {
        void onItemSelected(View view, int pos);
    }

    private final ItemSelectionCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, ItemSelectionCallback callback) {
        this.callback = callback;
        // Only onSingleTapUp answers true, so drags, flings and long presses make the detector
        // return false and select nothing.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // A single tap on a row selects it; the strip keeps its own scrolling.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector sees an event only while a row lies under the finger, so taps on a gap
        // between rows are never reported. getChildAdapterPosition gives NO_POSITION, -1, for a
        // row the adapter no longer holds, and the callback receives that value unchanged.
        if (child != null && gestureDetector.onTouchEvent(e))
            callback.onItemSelected(child, recyclerView.getChildAdapterPosition(child));
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
