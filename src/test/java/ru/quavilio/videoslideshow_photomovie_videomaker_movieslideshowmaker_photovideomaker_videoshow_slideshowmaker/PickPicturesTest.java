/*
 * Checks the picture picker inside MainActivity: folders listed from storage, a folder's files
 * shown with their thumbnails, taps that select files into a strip, and done, which turns the
 * selection into slides. Each test starts its own activity through AppDriver; storage is granted
 * in two tests and left ungranted in the permission test. Results are read from the activity's
 * mode, panel visibility, adapters and the static MainActivity.frames list. names maps the file
 * adapter's current files to their name strings for comparison.
 */
package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.ItemKey;
import app.model.Track;
import app.ui.picker.FileAdapter;
import app.ui.picker.FrameAdapter;
import app.ui.picker.PictureAdapter;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PickPicturesTest {

    @Test
    public void pickedPicturesBecomeSlidesInPickOrder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File a1 = AppDriver.picture(new File(root, "Alpha"), "a1.png", Color.RED);
        File a2 = AppDriver.picture(new File(root, "Alpha"), "a2.png", Color.GREEN);
        File b1 = AppDriver.picture(new File(root, "beta"), "b1.png", Color.BLUE);
        // A picture inside a dot folder, which the folder list is expected to leave out.
        AppDriver.picture(new File(root, ".hidden"), "h.png", Color.BLACK);
        AppDriver.grantStorage();
        MainActivity activity = AppDriver.start().get();

        activity.findViewById(R.id.iv_add_pictures).performClick();
        AppDriver.idle();
        // mode is 1 while the picker is shown; the tests expect 0 again once the editor is back.
        assertEquals(1, activity.mode);
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals(activity.getString(R.string.select_images), activity.toolbarTitle.getText().toString());
        List<String> folders = new ArrayList<>();
        for (ItemKey folder : activity.folderAdapter.folders) folders.add(folder.key);
        // The hidden folder is absent, and the expected order puts the storage root last, under
        // its own name.
        assertEquals(Arrays.asList("Alpha", "beta", root.getName()), folders);

        // The first folder opens by itself, and the loader puts its thumbnails in the grid.
        assertEquals(View.VISIBLE, activity.fileRecycler.getVisibility());
        // A file's name is its full path.
        assertEquals(Arrays.asList(a1.getPath(), a2.getPath()), names(activity.fileAdapter));
        // Thumbnails load on the background thread's looper; running it and then the main looper
        // lets the loaded images reach their holders.
        shadowOf(MainActivity.backgroundThread.getLooper()).idle();
        AppDriver.idle();
        FileAdapter.FileHolder first = (FileAdapter.FileHolder) activity.fileRecycler.findViewHolderForAdapterPosition(0);
        assertNotNull(first.imageView.getDrawable());
        assertEquals(View.GONE, first.progressBar.getVisibility());

        // A tap marks a file and adds it to the strip; a second tap takes it out.
        FileAdapter.FileHolder second = (FileAdapter.FileHolder) activity.fileRecycler.findViewHolderForAdapterPosition(1);
        // Tapping the second file before the first gives a2 then a1, so the strip follows pick
        // order, not folder order.
        second.container.performClick();
        first.container.performClick();
        assertEquals(Arrays.asList(a2.getPath(), a1.getPath()), activity.pictureAdapter.paths);
        assertEquals(View.VISIBLE, activity.pictureRecycler.getVisibility());
        assertEquals(View.VISIBLE, activity.doneButton.getVisibility());
        assertEquals(View.VISIBLE, first.checkedOverlay.getVisibility());
        // A second tap on the same file removes it from the strip and hides its check overlay.
        first.container.performClick();
        assertEquals(Arrays.asList(a2.getPath()), activity.pictureAdapter.paths);
        assertEquals(View.GONE, first.checkedOverlay.getVisibility());

        // The strip's remove button unmarks the file; with none left the strip and done hide.
        AppDriver.idle();
        PictureAdapter.PictureHolder picked = (PictureAdapter.PictureHolder) activity.pictureRecycler.findViewHolderForAdapterPosition(0);
        // Removing from the strip also clears the selected flag on the file's entry, index 1 being
        // a2.
        picked.clearButton.performClick();
        AppDriver.idle();
        assertTrue(activity.pictureAdapter.paths.isEmpty());
        assertFalse(activity.fileAdapter.allFiles.get(1).selected);
        assertEquals(View.GONE, activity.pictureRecycler.getVisibility());
        assertEquals(View.GONE, activity.doneButton.getVisibility());

        // The same two files are picked again, a2 then a1, for the done step.
        second.container.performClick();
        first.container.performClick();
        // Another folder shows only its own files.
        activity.folderRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.idle();
        // Switching folders changes only the grid; the two picks from Alpha still become the
        // slides below.
        assertEquals(Arrays.asList(b1.getPath()), names(activity.fileAdapter));

        // No interstitial has loaded, so done makes the slides at once.
        activity.doneButton.performClick();
        AppDriver.idle();
        // Back in the editor with mode 0.
        assertEquals(0, activity.mode);
        assertEquals(View.VISIBLE, activity.editorPanel.getVisibility());
        // The slides land in the static frames list in pick order.
        assertEquals(2, MainActivity.frames.size());
        assertEquals(a2.getPath(), MainActivity.frames.get(0).path);
        assertEquals(a1.getPath(), MainActivity.frames.get(1).path);
        FrameAdapter.FrameHolder frame = (FrameAdapter.FrameHolder) activity.frameRecycler.findViewHolderForAdapterPosition(1);
        // Each new slide shows a duration of 1 second.
        assertEquals(activity.getString(R.string.seconds, 1), frame.secondsText.getText().toString());
        assertNotNull(frame.thumbnail.getDrawable());
    }

    @Test
    public void deniedStorageShowsThePermissionDialogInsteadOfThePicker() {
        MainActivity activity = AppDriver.start().get();
        activity.findViewById(R.id.iv_add_pictures).performClick();
        // The activity asks for storage with request code 102 instead of opening the picker.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Simulates the user denying the request.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AppDriver.idle();
        assertEquals(0, activity.mode);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.allow), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.refuse), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // Allow opens this app's settings page; Refuse closes the dialog.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Refuse on the same dialog closes it without starting anything.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backLeavesThePickerThenFinishesTheEditor() {
        AppDriver.grantStorage();
        MainActivity activity = AppDriver.start().get();
        activity.findViewById(R.id.iv_add_pictures).performClick();
        AppDriver.idle();

        // The toolbar back button returns to the editor and drops the picker's adapters.
        activity.findViewById(R.id.iv_toolbar_back).performClick();
        assertEquals(0, activity.mode);
        assertEquals(View.VISIBLE, activity.editorPanel.getVisibility());
        assertEquals(View.GONE, activity.picturesPanel.getVisibility());
        assertNull(activity.fileAdapter);
        assertNull(activity.folderRecycler.getAdapter());
        assertFalse(activity.isFinishing());

        // With the editor showing, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Collects the names of the adapter's current folder files, which are full paths, in display
     * order.
     */
    private static List<String> names(FileAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Track file : adapter.files) names.add(file.name);
        return names;
    }
}
