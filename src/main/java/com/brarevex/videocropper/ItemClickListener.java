package com.brarevex.videocropper;

import android.view.View;

// type "1" is the row's more button; any other type is the row itself
public interface ItemClickListener {
    /**
     * position may be RecyclerView.NO_POSITION (-1) while the list is changing.
     */
    void onItemClick(int position, String type, View view);
}
