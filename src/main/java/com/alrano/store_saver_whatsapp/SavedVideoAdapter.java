package com.alrano.store_saver_whatsapp;

import android.content.Context;

/** The saved videos' grid: the same cells as the recent videos'. */
public class SavedVideoAdapter extends VideoAdapter {

    /**
     * Only passes the context up; every cell comes from VideoAdapter unchanged.
     */
    public SavedVideoAdapter(Context context) {
        super(context);
    }
}
