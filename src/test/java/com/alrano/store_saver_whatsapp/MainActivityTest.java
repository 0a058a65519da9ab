/*
 * Checks MainActivity's start in two ways: with storage already granted, as launch does, and with
 * nothing granted.
 */
package com.alrano.store_saver_whatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    @Test
    public void opensWithToolbarAndBothPages() {
        MainActivity activity = launch();
        // The static toolbar must be this activity's own view, because the fragments hide and show
        // it through that field.
        assertSame(MainActivity.toolbar, activity.findViewById(R.id.toolbar));
        assertNotNull(activity.getActionBar());
        PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("Recent Videos", pages.getPageTitle(0));
        assertEquals("Saved Videos", pages.getPageTitle(1));
        // A grid with an adapter on both pages stands as the sign that each page listed its
        // folder.
        assertNotNull(grid(page(activity, 0)).getAdapter());
        assertNotNull(grid(page(activity, 1)).getAdapter());
        // launch grants storage before setup, so readGranted is true and no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void asksForStorageAndListsOnceGranted() {
        // This builds the activity without the grant that launch gives, so the request path runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // While storage is missing, the recent page must not have set up its grid yet.
        assertNull(grid(page(activity, 0)).getAdapter());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The result is delivered by hand. onRequestPermissionsResult looks only at the current
        // grant, so the grant above must come first.
        activity.onRequestPermissionsResult(1, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Idling lets recreate run. The controller then holds the new instance, which lists now
        // that the grant is in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
        assertNotNull(grid(page(controller.get(), 0)).getAdapter());
    }
}
