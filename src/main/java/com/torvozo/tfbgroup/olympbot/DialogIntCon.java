/*
 * Shows the dialog_internet_connection layout as a dialog that back presses and outside taps
 * cannot close; no button listener is attached here.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class DialogIntCon extends DialogFragment {
    Button btnCancel;
    TextView tvBalance;
    public String balance;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog bdDialog = new Dialog(getActivity());
        bdDialog.setCancelable(false);
        bdDialog.setCanceledOnTouchOutside(false);
        bdDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_internet_connection, null));

        // create() is available only from API 21, so on older versions the window is built when
        // the dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bdDialog.create();
        }
        return bdDialog;
    }

}
