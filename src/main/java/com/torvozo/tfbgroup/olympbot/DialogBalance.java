/*
 * Builds a modal dialog from the dialog_balance layout whose single button closes it.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DialogBalance extends DialogFragment {
    Button btnCancel;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog bdDialog = new Dialog(getActivity());

        bdDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_balance, null));
        // Back presses and outside taps are both blocked, so the cancel button is the only way
        // out.
        bdDialog.setCancelable(false);
        bdDialog.setCanceledOnTouchOutside(false);

        btnCancel = (Button) bdDialog.findViewById(R.id.btnDemoBalanceCancel);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdDialog.dismiss();
            }
        });

        // Dialog.create() exists only from API 21, hence the check; it builds the window before
        // the fragment shows the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bdDialog.create();
        }
        return bdDialog;
    }


}
