/*
 * Runs on the thread whose Looper it was created on and maps integer message codes onto
 * MainActivity's static views, so background code such as the version check can update the UI.
 * Codes 2 to 7 set the money switch, the licence label and panel visibility. Code 8 shows the
 * update dialog through the fragment manager given at construction, and unknown codes are ignored.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class HandlerListnerMainActivity extends Handler {
    Context contex;
    FragmentManager fragmentManager;

    HandlerListnerMainActivity(Context context, FragmentManager fragmentManager) {
        this.contex = context;
        this.fragmentManager = fragmentManager;
    }


    @Override
    public void handleMessage(Message msg) {
        switch  (msg.what)
        {
            case 2:  // Переключаем режим demo/real в зависимости от текущего значени
                if (MainActivity.isDemo) {

                    MainActivity.mon_swither.check(R.id.fake_money);
                } else {

                    MainActivity.mon_swither.check(R.id.real_money);
                }
                // Both flags are set after the switch is updated, so screens that test
                // mon_sither_ready, such as the settings tab, stay blocked until this message
                // arrives.
                MainActivity.demoFlag = true;
                MainActivity.mon_sither_ready = true;
                break;
            case 3: // Визуализируем лицензию
                MainActivity.tvIdStatus.setText(contex.getText(R.string.activate));
                MainActivity.tvIdStatus.setTextColor(ContextCompat.getColor(contex, R.color.green));
                break;
            case 4:
                MainActivity.tvIdStatus.setTextColor(ContextCompat.getColor(contex, R.color.red));
                MainActivity.tvIdStatus.setText(contex.getText(R.string.non_activate));
                break;
            case 5:
                MainActivity.demoLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                 MainActivity.percentLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                MainActivity.balanceLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                DialogGooglePlay dialogGooglePlay = new DialogGooglePlay();
                // The empty tag means this dialog cannot be found later with findFragmentByTag.
                dialogGooglePlay.show(fragmentManager, "");

                break;
            default:
                break;
        }
    }
}
