/*
 * Handles the save button of the file name dialog. An empty name gets an error toast and leaves
 * the dialog open. Otherwise the name is stored on the activity, and rendering starts at once if
 * storage write permission is granted or the permission is requested. Then the dialog closes.
 */
package ui.handlers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class SaveVideoListener implements View.OnClickListener {

    public final MainActivity activity;
    public final EditText nameField;

    public SaveVideoListener(MainActivity activity, EditText nameField) {
        this.activity = activity;
        this.nameField = nameField;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty is true only for an empty string, so a name made only of spaces
        // passes.
        if (TextUtils.isEmpty(nameField.getText().toString())) {
            Toast.makeText(activity.getApplicationContext(), R.string.error_empty_filename, Toast.LENGTH_LONG).show();
        } else {
            activity.fileName = nameField.getText().toString();
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
                activity.startRender();
            } else {
                // fileName is already set above, so it is on the activity when the result for
                // request code 103 comes back; startRender is not called here on this path.
                ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            }
            activity.filenameDialog.dismiss();
        }
    }
}
