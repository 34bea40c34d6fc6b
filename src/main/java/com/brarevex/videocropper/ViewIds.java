package com.brarevex.videocropper;

import com.brarevex.easyvideocrop.R;

// ids of views that are looked up through findCachedView
final class ViewIds {
    /**
     * Holds the value of R.id.fab, the add button on the list screen.
     */
    public static final int id_fab = R.id.fab;
}
