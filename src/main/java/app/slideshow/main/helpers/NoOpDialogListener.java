package app.slideshow.main.helpers;

import android.content.DialogInterface;

/**
 * OK of the saved video dialog: it only closes the dialog.
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
