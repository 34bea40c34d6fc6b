/*
 * Immutable record of one listed video: its name, its size text already formatted for display, a
 * tag and the file path, which the list adapter reads to fill a row and make its thumbnail.
 */
package com.brarevex.videocropper;

// one listed video
public final class UserFile {
    private final String name;
    private final String size;
    private final String tag;
    private final String path;

    public UserFile(String name, String size, String tag, String path) {
        this.name = name;
        this.size = size;
        this.tag = tag;
        this.path = path;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSize() {
        return this.size;
    }

    public final String getPath() {
        return this.path;
    }
}
