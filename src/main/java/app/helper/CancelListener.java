package app.helper;

import android.content.DialogInterface;

/**
 * The filename dialog's cancel button: closes the dialog without saving.
 */
public class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
