/*
 * Timer task that, when it fires, posts a load of the local waiting page for its lang to
 * MainActivity.webView. MainActivity.onStop schedules it, and onStart cancels it.
 */
package com.torvozo.tfbgroup.olympbot;

import android.content.Context;

import java.util.TimerTask;

public class WebCloseTimerTask extends TimerTask {
    Context context;
    String lang;



    public WebCloseTimerTask (String lang){
        this.lang = lang;
    }

    @Override
    public void run() {
        //Выгружаем страницу
        MainActivity.webView.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.webView.loadUrl("file:///android_asset/waitingPage_" + lang + ".html");
            }
        });
    }
}
