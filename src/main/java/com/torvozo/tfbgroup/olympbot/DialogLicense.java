/*
 * Lets the user open the broker's registration form or deposit page inside the main screen's web
 * view, or cancel. Each action button shows a loading toast, points the static
 * MainActivity.webView at a URL, then starts MainActivity. The cbLecensse checkbox reflects
 * MainActivity.blLesesne at the moment the dialog is built.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

public class DialogLicense extends DialogFragment {
    Button btnLecensse, btnBalance, btnCancel;
    CheckBox chLecensse, chBalance;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog lcDialog = new Dialog(getActivity());
        // Unlike the other dialogs here, no cancelable flags are set, so back presses and outside
        // taps also close this one.
        lcDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_error_registration, null));

        btnLecensse = (Button) lcDialog.findViewById(R.id.btnDep);
        btnBalance = (Button) lcDialog.findViewById(R.id.btnBalance);
        btnCancel = (Button) lcDialog.findViewById(R.id.btnCancel);
        chLecensse = (CheckBox) lcDialog.findViewById(R.id.cbLecensse);
        chBalance = (CheckBox) lcDialog.findViewById(R.id.cbBalance);

        // The flag is read only once; if blLesesne changes later, only a newly built dialog shows
        // it.
        if (MainActivity.blLesesne) {
            chLecensse.setChecked(true);
        } else {
            chLecensse.setChecked(false);
        }

        btnLecensse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getActivity(), R.string.loading_msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The URL is loaded into the shared static web view before MainActivity is
                // started, so MainActivity.webView must already be set or this throws.
                MainActivity.webView.loadUrl("https://olymptrade.com/l/affiliate-new-form/affiliate?lang=ru&dark=false&square=true&horizontal=false&subid1=&subid2=&affiliate_id=YOUR_AFFILIATE_ID&no_redirect=1");

                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        btnBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getActivity(), R.string.loading_msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The mobile deposit page goes into the same web view, followed by the same switch
                // to MainActivity as the registration button.
                MainActivity.webView.loadUrl("https://m.olymptrade.com/payin");

                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lcDialog.dismiss();
            }
        });
        // create() exists from API 21 only, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lcDialog.create();
        }
        return lcDialog;
    }


}
