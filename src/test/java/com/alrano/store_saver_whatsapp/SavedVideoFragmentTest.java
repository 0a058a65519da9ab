/*
 * Covers the saved page, which reads the app's own folder under external storage. The tests check
 * which extensions it lists and in what order, and which intents Preview and Share start. They
 * also check that a remade page maps taps to a fresh listing, and that Delete removes only the
 * checked files before restarting the activity.
 */
package com.alrano.store_saver_whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ActionMode;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class SavedVideoFragmentTest extends AppTest {

    /**
     * This is the same folder the recent page's Save copies into.
     */
    private final File saved = folder("StorySaver-TechX");

    @Test
    public void listsMp43gpAndAviNewestFirst() throws Exception {
        video(saved, "old.mp4", 1000);
        video(saved, "new.avi", 4000);
        video(saved, "mid.3gp", 2000);
        // The mkv and jpg files are the newest, yet neither is expected, so the filter goes by
        // extension and not by age.
        video(saved, "clip.mkv", 5000);
        video(saved, "photo.jpg", 6000);
        // Sorted by modification time, descending: 4000, then 2000, then 1000.
        assertEquals(Arrays.asList("new.avi", "mid.3gp", "old.mp4"), listed(page(launch(), 1)));
    }

    @Test
    public void sheetPreviewViewsAndShareSendsTheFile() throws Exception {
        Uri file = Uri.fromFile(video(saved, "a.mp4", 1000));
        MainActivity activity = launch();
        sheet(page(activity, 1), 0, "Preview");
        assertViewed(activity, file);

        sheet(page(activity, 1), 0, "Share");
        assertShared(activity, file);
    }

    @Test
    public void aRemadePageOpensTheFileAtTheTappedPosition() throws Exception {
        video(saved, "a.mp4", 1000);
        MainActivity activity = launch();
        // b is made after launch and is the newest file. After the page is remade, position 0 must
        // open b and not the earlier listing's a.
        Uri b = Uri.fromFile(video(saved, "b.mp4", 2000));
        sheet(reopen(activity, 1), 0, "Preview");
        assertEquals(b, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void deleteRemovesCheckedVideosAndRestarts() throws Exception {
        File a = video(saved, "a.mp4", 1000);
        File b = video(saved, "b.mp4", 2000);
        File c = video(saved, "c.mp4", 3000);
        MainActivity activity = launch();
        View page = page(activity, 1);
        // In newest-first order, positions 0 and 2 are c and a, so b must survive.
        ActionMode mode = check(page, 0, 2);
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(c.exists());
        assertTrue(activity.isFinishing());
        // The restart shows as finishing plus a started intent equal to the activity's own.
        assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void aCancelledSelectionIsNotDeleted() throws Exception {
        File a = video(saved, "a.mp4", 1000);
        File b = video(saved, "b.mp4", 2000);
        View page = page(launch(), 1);
        // Position 1 is a, the older file. Its cancelled selection must not carry into the next
        // mode, which checks only b at position 0.
        check(page, 1).finish();
        check(page, 0).getMenu().performIdentifierAction(R.id.delete, 0);
        assertTrue(a.exists());
        assertFalse(b.exists());
    }
}
