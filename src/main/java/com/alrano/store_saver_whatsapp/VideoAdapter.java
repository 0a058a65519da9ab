/*
 * Keeps an ordered list of video file paths and draws each as a grid cell holding that video's
 * thumbnail. Callers feed it with add, one path per call, and each call tells the attached grid to
 * redraw. getItem hands back the path string itself, which is how the tests read file names off
 * the grid.
 */
package com.alrano.store_saver_whatsapp;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid cells for video files: each shows the video's thumbnail on a plain colour, which fills the
 * cell when no thumbnail can be made and frames the cell while it is checked.
 */
public class VideoAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Paths stay in the order they were added, and duplicates are kept; any newest-first order
     * comes from the caller.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    public VideoAdapter(Context context) {
        this.context = context;
    }

    public void add(String path) {
        paths.add(path);
        // Notifying on every add means the grid refreshes once per file.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight back, so it relies on every convertView being an
        // ImageView made below.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            // Converts 120 dp to pixels. For example, a density of 2.0 gives a height of 240 px,
            // while the width fills the column.
            int size = (int) (120 * context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The padding is in raw pixels and leaves the background showing around the thumbnail.
            cell.setPadding(8, 8, 8, 8);
            cell.setBackgroundResource(R.drawable.cell);
        }
        // The thumbnail is rebuilt on every bind, so a recycled cell never keeps the previous
        // video's image.
        cell.setImageBitmap(ThumbnailUtils.createVideoThumbnail(paths.get(position),
                MediaStore.Images.Thumbnails.MINI_KIND));
        return cell;
    }
}
