/*
 * A custom view that shows a row of colour cells and lets a tap choose one. setColors and
 * setSelectedColor store their value and call invalidate, so onDraw repaints with the new state.
 * onDraw splits the width evenly and draws the selected cell at full height. onTouchEvent maps the
 * x of a lifted finger to a cell, selects its colour, then notifies the listener. Selection is by
 * colour value, so cells with the same colour all draw as selected.
 */
package com.dorranex.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    /**
     * Empty until setColors is called; with no colours onDraw draws no cells and touches select
     * nothing.
     */
    private int[] colors = new int[0];
    /**
     * Starts at 0, transparent black; a value that is not in colors marks no cell.
     */
    private int selectedColor;
    private ColorChangeListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A line of equal cells; the selected one fills the whole height, the others are inset.
        float cellWidth = (float) getWidth() / colors.length;
        // For a view 40px tall, unselected cells are inset 10px at the top and bottom, so they
        // span 20px.
        int inset = getHeight() / 4;
        for (int i = 0; i < colors.length; i++) {
            int pad = colors[i] == selectedColor ? 0 : inset;
            paint.setColor(colors[i]);
            canvas.drawRect(i * cellWidth, pad, (i + 1) * cellWidth, getHeight() - pad, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tapped cell is selected before the listener is told, so it may read getColor().
        if (event.getAction() == MotionEvent.ACTION_UP && colors.length > 0) {
            // Scales x to a cell index: at width 1100 with 11 colours, x = 385 gives 385 * 11 /
            // 1100 = 3.85, which truncates to cell 3.
            int cell = (int) (event.getX() * colors.length / getWidth());
            // Clamped because a finger can lift outside the view: x = -200 gives cell -2, which
            // becomes 0, and x at or past the width becomes the last cell.
            setSelectedColor(colors[Math.max(0, Math.min(colors.length - 1, cell))]);
            if (listener != null)
                listener.onColorChanged(selectedColor);
        }
        // Returning true for every event, ACTION_DOWN included, keeps the later events of the
        // gesture, ACTION_UP among them, coming to this view.
        return true;
    }
}
