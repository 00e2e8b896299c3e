/*
 * Feeds a RecyclerView strip with one square thumbnail per bitmap in the given list, in list
 * order. The nested ThumbHolder builds each cell in code with no layout file, and OverlayAdapter
 * reuses it, so both strips share cell size and cropping.
 */
package adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ThumbHolder> {
    /**
     * The list is held by reference, not copied, so bitmaps added to it later show only after the
     * adapter is notified of the change.
     */
    private final ArrayList<Bitmap> bitmaps;

    public FilterAdapter(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    // A strip's cell: a square thumbnail, 80dp a side.
    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ThumbHolder(ViewGroup parent) {
            super(new ImageView(parent.getContext()));
            image = (ImageView) itemView;
            // Converts 80dp to pixels: density 2.0 gives 160px, and density 1.33 gives 106.4,
            // which the int cast truncates to 106.
            int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(parent);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        holder.image.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }
}
