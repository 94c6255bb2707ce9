/*
 * Offers an update through a modal dialog: one button closes it, and the other opens the Play
 * Store listing for MainActivity.appPackageName. The store app is tried first through a market:
 * link, with the web listing used when no app handles it.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DialogGooglePlay extends DialogFragment {
    public Button btnCancel, btnGooglePlay;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog cusomDialog = new Dialog(getActivity());

        cusomDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_google_play, null));
        cusomDialog.setCancelable(false);
        cusomDialog.setCanceledOnTouchOutside(false);

        btnCancel = (Button) cusomDialog.findViewById(R.id.btnGooglePlayCancel);
        btnGooglePlay = (Button) cusomDialog.findViewById(R.id.btnRefGoolePlay);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cusomDialog.dismiss();
            }
        });

        btnGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // no Play Store app, open the store page in a browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.appPackageName)));
                }
                // The dialog closes after either launch succeeds; an exception thrown by the
                // fallback launch would skip this dismiss.
                cusomDialog.dismiss();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cusomDialog.create();
        }
        return cusomDialog;
    }


}
