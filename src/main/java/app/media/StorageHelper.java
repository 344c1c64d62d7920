package app.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.SavedSlide;

public class StorageHelper {
    /**
     * The mounted external storage roots, each as a SavedSlide whose label is the root's path, or
     * null when none is found. The app's folder on each volume is <root>/Android/data/<package>/
     * files, so the root is the part before /Android/data/.
     */
    public static List<SavedSlide> getStorageRoots(Context context) {
        List<SavedSlide> roots = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // A volume that is missing or not mounted gives null or another state.
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            if (index > 0) {
                SavedSlide root = new SavedSlide();
                root.label = path.substring(0, index);
                roots.add(root);
            }
        }
        return roots.isEmpty() ? null : roots;
    }
}
