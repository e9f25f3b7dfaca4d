/*
 * Tests FileManagerActivity as a folder picker. Started with a folder as intent data, it lists
 * that folder's subfolders, can open one and return it as the result, and can create a folder from
 * its menu. The listing is only awaited through the list adapter: awaitListing sleeps and idles
 * the main looper until an adapter is set. Each test builds its folder tree in a TemporaryFolder
 * and reads the outcome from the list view, the result intent, toasts or the disk.
 */
package org.openintents.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static FileManagerActivity start(File dir) throws InterruptedException {
        // The folder to open is passed as a file URI in the intent's data.
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent().setData(Uri.fromFile(dir))).setup().get();
        awaitListing(activity);
        return activity;
    }

    private static void awaitListing(FileManagerActivity activity) throws InterruptedException {
        // Waits in 5 ms steps, running queued main-looper tasks each time; there is no timeout, so
        // a listing that never sets an adapter hangs the test.
        while (activity.getListAdapter() == null) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Menu button, "new folder", the name typed, OK. */
    private static void newFolder(FileManagerActivity activity, String name) {
        // The menu button opens the options menu whose new-folder item shows a dialog with a name
        // field; OK is pressed with whatever name was typed.
        activity.findViewById(ViewIds.action_normal).performClick();
        shadowOf(activity).clickMenuItem(FileManagerActivity.MENU_NEW_FOLDER);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.foldername)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted to the main looper, so the toast or refreshed listing is
        // there when the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksNestedFolderAfterOpeningIt() throws Exception {
        File root = tmp.getRoot();
        assertTrue(new File(root, "b/c").mkdirs());
        assertTrue(new File(root, "A").mkdir());
        assertTrue(new File(root, "x.dng").createNewFile());
        FileManagerActivity activity = start(root);
        ListView list = activity.getListView();
        // Only the folders A and b are counted, and x.dng is not. b at position 1 fits A sorting
        // first, since 'A' comes before 'b' both by code point and ignoring case.
        assertEquals(2, list.getCount());
        assertEquals("b", list.getItemAtPosition(1));

        // Opening b starts a new listing, so the test waits again before pressing pick.
        shadowOf(list).performItemClick(1);
        awaitListing(activity);
        activity.findViewById(ViewIds.button_directory_pick).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The pick result is RESULT_OK, carrying the folder opened last, b, as a file URI.
        assertEquals(Uri.fromFile(new File(root, "b")), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void createdFolderIsListed() throws Exception {
        FileManagerActivity activity = start(tmp.getRoot());
        // An empty folder shows the empty-text view instead of entries.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.empty_text).getVisibility());

        newFolder(activity, "new");
        awaitListing(activity);
        assertEquals(1, activity.getListView().getCount());
        assertEquals("new", activity.getListView().getItemAtPosition(0));
        // Once the folder holds an entry, the empty-text view is hidden.
        assertEquals(View.GONE, activity.findViewById(ViewIds.empty_text).getVisibility());
    }

    @Test
    public void emptyNameShowsErrorAndCreatesNothing() throws Exception {
        FileManagerActivity activity = start(tmp.getRoot());
        // An empty name is refused: an error toast is shown and nothing is created on disk.
        newFolder(activity, "");
        assertEquals(activity.getString(StringIds.error_creating_new_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(0, tmp.getRoot().list().length);
    }
}
