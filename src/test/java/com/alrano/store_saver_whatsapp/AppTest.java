package com.alrano.store_saver_whatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
        // The file's text is its own name, so a copy can be checked by reading it back. Commons IO
        // makes any missing parent folders.
        FileUtils.writeStringToFile(file, name, "UTF-8");
        // The lists sort on this time, in milliseconds. The boolean result is not checked.
        file.setLastModified(modified);
        return file;
    }

    static MainActivity launch() {
        Application application = RuntimeEnvironment.getApplication();
        // Granting before setup keeps MainActivity from asking, so the grids list on the first
        // create.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs what the start posted to the main looper before the test looks at the pages.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The root view of the pager's page: 0 recent videos, 1 saved videos. */
    static View page(MainActivity activity, int position) {
        return fragment(activity, position).getView();
    }

    static Fragment fragment(MainActivity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<item id>", and the
        // item id here is the position. With no such page this gives null.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Detaches and attaches the page, as the pager does with a page out of reach, which makes
     *  its view again; returns that view. */
    static View reopen(MainActivity activity, int position) {
        Fragment page = fragment(activity, position);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Each commit runs at once, so the old view is gone and a new one is made before getView
        // is read.
        manager.beginTransaction().detach(page).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().attach(page).commit();
        manager.executePendingTransactions();
        return page.getView();
    }

    static GridView grid(View page) {
        return (GridView) page.findViewById(R.id.grid_view);
    }

    static List<String> listed(View page) {
        List<String> names = new ArrayList<>();
        GridView grid = grid(page);
        for (int i = 0; i < grid.getCount(); i++) {
            // Items are path strings; only their names are compared.
            names.add(new File((String) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Taps the grid's item, then the row of the bottom sheet with this title. */
    static void sheet(View page, int position, String row) {
        // There is no child view; the position also serves as the item id.
        grid(page).performItemClick(null, position, position);
        ArrayList<View> rows = new ArrayList<>();
        page.findViewById(R.id.bottomsheet).findViewsWithText(rows, row, View.FIND_VIEWS_WITH_TEXT);
        // Text is matched case-insensitively as a substring, and the first match is tapped. With
        // no match, get(0) throws.
        rows.get(0).performClick();
    }

    /** Asserts that the activity's last start views this file as a video. */
    static void assertViewed(MainActivity activity, Uri file) {
        // This takes one started intent off the shadow's queue. With none left it gives null, and
        // the next line throws.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file, view.getData());
        assertEquals("video/*", view.getType());
    }

    /** Asserts that the activity's last start is the "Share using" chooser sending this file. */
    static void assertShared(MainActivity activity, Uri file) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Checks these items, which starts the grid's multi-select mode, and returns that mode. */
    static ActionMode check(View page, int... positions) {
        for (int position : positions) {
            grid(page).setItemChecked(position, true);
        }
        // This is AbsListView's private field for the mode. It is null when no multi-select mode
        // is up.
        return ReflectionHelpers.getField(grid(page), "mChoiceActionMode");
    }
}
