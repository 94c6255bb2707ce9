/*
 * Shows a modal dialog with a balance text and a close button. setBalance must be called before
 * the fragment's dialog is created, because onCreateDialog copies the field into prize_value only
 * once. A later change does not reach the screen, and a null balance shows empty text.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogDemoBalance extends DialogFragment {
    Button btnCancel;
    TextView tvBalance;
    public String balance;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog bdDialog = new Dialog(getActivity());
        bdDialog.setCancelable(false);
        bdDialog.setCanceledOnTouchOutside(false);
        bdDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_demo_balance, null));

        tvBalance = (TextView) bdDialog.findViewById(R.id.prize_value);

        btnCancel = (Button) bdDialog.findViewById(R.id.btnDemoBalanceCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdDialog.dismiss();
            }
        });

        tvBalance.setText(balance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bdDialog.create();
        }
        return bdDialog;
    }

    /**
     * Stores the text only; it is displayed when onCreateDialog next runs.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

}
