/*
 * Shows a list of UserFile entries as item_video rows and reports taps through one
 * ItemClickListener. Each bind fills the name and size text and decodes a small thumbnail from the
 * file at the entry's path, falling back to a placeholder image when no frame can be made. A tap
 * on the row itself is reported as type "0" and a tap on its more button as type "1", each with
 * the row's position and view.
 */
package com.brarevex.videocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevex.easyvideocrop.R;

import java.util.ArrayList;

public final class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is held as given, not copied, so each bind and count reads whatever that
     * list holds at the time.
     */
    private final ArrayList<UserFile> items;
    private final ItemClickListener listener;

    public VideoListAdapter(Context context, ArrayList<UserFile> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserFile item = this.items.get(position);
        holder.name.setText(item.getName());
        holder.size.setText(item.getSize());
        // Decoded from the file each time the row is bound; a null result means no frame could be
        // taken from the path.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (frame != null) holder.thumbnail.setImageBitmap(frame);
        else holder.thumbnail.setImageResource(R.drawable.video_placeholder);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        final CircularImageView thumbnail;
        final TextView name;
        final TextView size;

        ViewHolder(final View row) {
            super(row);
            this.thumbnail = row.findViewById(R.id.thumbnail);
            this.name = row.findViewById(R.id.name);
            this.size = row.findViewById(R.id.size);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The position is read at click time, not bind time, so it follows the row
                    // after the list has changed.
                    VideoListAdapter.this.listener.onItemClick(ViewHolder.this.getAdapterPosition(), "0", row);
                }
            });
            row.findViewById(R.id.layout_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    VideoListAdapter.this.listener.onItemClick(ViewHolder.this.getAdapterPosition(), "1", row);
                }
            });
        }
    }
}
