/*
 * Fills a strip with thumbnails of drawable resources, one cell per id in array order. It uses
 * FilterAdapter's ThumbHolder, so its cells match the filter strip's size and cropping.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class OverlayAdapter extends RecyclerView.Adapter<FilterAdapter.ThumbHolder> {
    private final int[] drawableIds;

    /**
     * The context is not kept; each cell takes its context from the parent view.
     */
    public OverlayAdapter(Context context, int[] drawableIds) {
        this.drawableIds = drawableIds;
    }

    @Override
    public FilterAdapter.ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterAdapter.ThumbHolder(parent);
    }

    @Override
    public void onBindViewHolder(FilterAdapter.ThumbHolder holder, int position) {
        holder.image.setImageResource(drawableIds[position]);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }
}
