/*
 * Shows the dialog_percent layout as a modal dialog that only its cancel button can close.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DialogPercent extends DialogFragment {
    Button btnCancel;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog cusomDialog = new Dialog(getActivity());
        cusomDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_percent, null));
        cusomDialog.setCancelable(false);
        cusomDialog.setCanceledOnTouchOutside(false);

        // The id is shared with the balance dialogs, so dialog_percent must contain
        // btnDemoBalanceCancel, or findViewById returns null and setOnClickListener throws.
        btnCancel = (Button) cusomDialog.findViewById(R.id.btnDemoBalanceCancel);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cusomDialog.dismiss();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cusomDialog.create();
        }
        return cusomDialog;
    }


}
