/*
 * Callback reporting a click by the drawable position it targeted: top, bottom, left or right.
 */
package com.gs.components.edit_text;

public interface DrawableClickListener {
    void onClick(DrawablePosition target);
    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}
}
