/*
 * Handles the refuse button of the permission dialog: the click only dismisses the dialog, so the
 * prompt closes with nothing requested or opened.
 */
package movie.maker.app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Refuse of the permission dialog: closes the dialog.
 */
public class RefuseClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public RefuseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
