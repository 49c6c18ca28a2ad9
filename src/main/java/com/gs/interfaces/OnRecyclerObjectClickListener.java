/*
 * Generic click callback that hands the clicked list item of type T to the listener.
 */
package com.gs.interfaces;

public interface OnRecyclerObjectClickListener<T> {
    void onItemClicked(T record);
}
