/*
 * LineColorPicker calls this after a tap, passing the colour of the cell that was picked.
 */
package com.dorranex.colorpicker;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
