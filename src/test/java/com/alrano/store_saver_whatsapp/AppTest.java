package com.alrano.store_saver_whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Launches MainActivity as a user would, over files made in Robolectric's external storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    static File video(File folder, String name, long modified) throws IOException {
        File file = new File(folder, name);
        FileUtils.writeStringToFile(file, name, "UTF-8");
        file.setLastModified(modified);
        return file;
    }

    static MainActivity launch() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The root view of the pager's page: 0 recent videos, 1 saved videos. */
    static View page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    static GridView grid(View page) {
        return (GridView) page.findViewById(R.id.grid_view);
    }

    static List<String> listed(View page) {
        List<String> names = new ArrayList<>();
        GridView grid = grid(page);
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(new File((String) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Taps the grid's item, then the row of the bottom sheet with this title. */
    static void sheet(View page, int position, String row) {
        grid(page).performItemClick(null, position, position);
        ArrayList<View> rows = new ArrayList<>();
        page.findViewById(R.id.bottomsheet).findViewsWithText(rows, row, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
    }

    /** Checks these items, which starts the grid's multi-select mode, and returns that mode. */
    static ActionMode check(View page, int... positions) {
        for (int position : positions) {
            grid(page).setItemChecked(position, true);
        }
        return ReflectionHelpers.getField(grid(page), "mChoiceActionMode");
    }
}
