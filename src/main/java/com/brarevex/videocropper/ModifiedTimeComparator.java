/*
 * A stateless comparator on File.lastModified with one shared instance, used to sort directory
 * listings.
 */
package com.brarevex.videocropper;

import java.io.File;
import java.util.Comparator;

// orders files newest first
final class ModifiedTimeComparator implements Comparator<File> {
    public static final ModifiedTimeComparator INSTANCE = new ModifiedTimeComparator();

    @Override
    public final int compare(File file1, File file2) {
        // Comparing file2 against file1 reverses ascending order.
        return Long.compare(file2.lastModified(), file1.lastModified());
    }
}
