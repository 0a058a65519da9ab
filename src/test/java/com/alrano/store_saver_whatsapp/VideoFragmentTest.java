/*
 * Covers the recent page, which lists the WhatsApp statuses folder under external storage. The
 * tests check that only mp4 and 3gp files are listed, newest first, and that a toast appears when
 * there is nothing to show. They also check that Save copies a file into the app folder, both from
 * the sheet and from multi-select. Further tests cover the toolbar being hidden during selection,
 * a toast that reports a failed copy, and taps on a remade page mapping to a fresh listing.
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

import com.flipboard.bottomsheet.BottomSheetLayout;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideoFragmentTest extends AppTest {

    /**
     * The folder name starts with a dot, so it is a hidden directory.
     */
    private final File statuses = folder("WhatsApp/Media/.Statuses");
    private final File saved = folder("StorySaver-TechX");

    @Test
    public void listsOnlyMp4And3gpNewestFirst() throws Exception {
        video(statuses, "old.mp4", 1000);
        video(statuses, "new.3gp", 3000);
        video(statuses, "mid.mp4", 2000);
        // The saved page lists avi files, but this page must leave them out.
        video(statuses, "clip.avi", 4000);
        video(statuses, "photo.jpg", 5000);
        assertEquals(Arrays.asList("new.3gp", "mid.mp4", "old.mp4"), listed(page(launch(), 0)));
    }

    @Test
    public void noVideosToastsNoRecentVideos() throws Exception {
        // On the first launch the folder does not exist. On the second it holds only a jpg. Both
        // cases must toast.
        launch();
        assertEquals("No Recent Videos", ShadowToast.getTextOfLatestToast());
        // The reset keeps the second assertion from passing on the first launch's toast.
        ShadowToast.reset();
        video(statuses, "photo.jpg", 1000);
        launch();
        assertEquals("No Recent Videos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheetSaveCopiesIntoAppFolder() throws Exception {
        video(statuses, "a.mp4", 1000);
        View page = page(launch(), 0);
        sheet(page, 0, "Save");
        // video() writes the file's name as its content, so reading back "a.mp4" proves the bytes
        // were copied under the same name.
        assertEquals("a.mp4", FileUtils.readFileToString(new File(saved, "a.mp4"), "UTF-8"));
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        // After Save, the sheet must be closed.
        assertFalse(((BottomSheetLayout) page.findViewById(R.id.bottomsheet)).isSheetShowing());
    }

    @Test
    public void sheetPreviewViewsAndShareSendsTheFile() throws Exception {
        Uri file = Uri.fromFile(video(statuses, "a.mp4", 1000));
        MainActivity activity = launch();
        sheet(page(activity, 0), 0, "Preview");
        assertViewed(activity, file);

        sheet(page(activity, 0), 0, "Share");
        assertShared(activity, file);
    }

    @Test
    public void multiSelectSavesEveryCheckedVideo() throws Exception {
        video(statuses, "a.mp4", 1000);
        video(statuses, "b.3gp", 2000);
        video(statuses, "c.mp4", 3000);
        View page = page(launch(), 0);
        // Position 1 is b.3gp, in the order c, b, a. It is checked and then cancelled, so the next
        // mode must start without it.
        check(page, 1).finish();
        // Positions 0 and 2 are c.mp4 and a.mp4, which are the only copies expected below.
        ActionMode mode = check(page, 0, 2);
        assertEquals("2 items selected", mode.getSubtitle());
        // The toolbar is hidden while the selection mode is open. The check at the end shows the
        // save action closes the mode and brings the toolbar back.
        assertEquals(View.GONE, MainActivity.toolbar.getVisibility());

        mode.getMenu().performIdentifierAction(R.id.save, 0);
        String[] copies = saved.list();
        Arrays.sort(copies);
        assertEquals(Arrays.asList("a.mp4", "c.mp4"), Arrays.asList(copies));
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, MainActivity.toolbar.getVisibility());
    }

    @Test
    public void aFailedCopyIsNotToldAsSaved() throws Exception {
        File a = video(statuses, "a.mp4", 1000);
        video(statuses, "b.mp4", 2000);
        View page = page(launch(), 0);
        a.delete(); // the status expired while it was listed
        // Position 0 is b and position 1 is the deleted a. b must still be copied, and the toast
        // must report the failure instead of "Video Saved".
        check(page, 0, 1).getMenu().performIdentifierAction(R.id.save, 0);
        assertTrue(new File(saved, "b.mp4").exists());
        assertEquals("Video not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRemadePageOpensTheFileAtTheTappedPosition() throws Exception {
        video(statuses, "a.mp4", 1000);
        MainActivity activity = launch();
        Uri b = Uri.fromFile(video(statuses, "b.mp4", 2000));
        // b is the newest file, so on the remade page it sits at position 0 and must be the one
        // opened.
        sheet(reopen(activity, 0), 0, "Preview");
        assertEquals(b, shadowOf(activity).getNextStartedActivity().getData());
    }
}
