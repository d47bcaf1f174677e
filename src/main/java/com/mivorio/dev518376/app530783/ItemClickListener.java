/*
 * Callback that reports a click on a list item by its adapter position.
 */
package com.mivorio.dev518376.app530783;

public interface ItemClickListener {
    void onItemClick(int position);
}
