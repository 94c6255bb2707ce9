/*
 * Runs a started Android service whose worker thread automates a betting loop in the page shown by
 * MainActivity.webViewDesktop, by injecting JavaScript built from asset scripts and settings. Each
 * round clears the static flags, injects MXhr.js, and polls until xhrFlag turns true. It then
 * reads currentBalance and percent, posts a status notification, checks three stop rules, and
 * works out the next stake and direction. Finally it injects MStavkaGO.js, waits for stavkaGOFlag,
 * and sleeps for the bet duration. Settings and results pass through static fields that other code
 * writes, so the flags and balance are shared across threads without locking.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The static settings must be filled before the service starts, because onStartCommand logs them
 * and the worker reads them again on every round.
 */
public class JsService extends Service {

    /**
     * Cleared in onDestroy, which also interrupts the bet loop's waits; the loop checks it at the
     * top of each round and after the post-bet wait.
     */
    AtomicBoolean runFlag = new AtomicBoolean(true);
    /**
     * Each onStartCommand call creates a new worker, and onDestroy interrupts only the last one
     * stored here.
     */
    MainScript ms;
    // 0 - Balance and Dohod;
    // 1 - Demo Balance is max;
    // 2 - Percent < Minimal Percent;
    // 3 - User Balance;
    public final int BalanceDohodNotif = 0;
    /**
     * These are final fields with constant initializers, which is what lets NotificationShow use
     * them as switch case labels.
     */
    public final int DemoNotif = 1;
    public final int PercentNotif = 2;
    public final int BalanceNotif = 3;

    /**
     * Neither currentBalance nor percent is assigned in this class; the worker reads them only
     * after xhrFlag has turned true.
     */
    public static String binpara;
    public static float stavkaValue;
    public static float currentBalance;
    /**
     * This is the baseline for profit, taken from the balance on the first round.
     */
    public float startBalance;
    /**
     * This is the balance the stake sizing tries to recover. It moves up whenever a round ends at
     * or above it.
     */
    public float balance = 0;
    public float stavkaSum;
    /**
     * In demo mode the bot stops once profit passes this amount. For example, with a start of 1000
     * it stops at 1501 but not at 1500.
     */
    public int demoBalanceValue = 500;
    /**
     * Counts losing rounds in a row plus one, and it scales the base profit in strategy 3.
     */
    public int step = 0;
    public String trend = "up";
    /**
     * The duration is in minutes. The post-bet wait is duration * 61000 ms, so 2 gives 122000 ms.
     */
    public static int duration;
    public static int strategy;
    public static boolean allowMaxWinPercent;
    public static int percent;
    public static boolean minPerc;
    public static int minPercValue;
    public static boolean userBalance;
    public static float userBalanceValue;
    public static boolean real;
    /**
     * Every notification uses this one id, so each new one replaces the previous.
     */
    public static final int notifReCode = 1;
    /**
     * All three flags are reset to false at the start of each round. The worker polls only xhrFlag
     * and stavkaGOFlag.
     */
    public static boolean xhrFlag, stavkaGOFlag, stavkaGOWaitFlag;

    public String TAG = "JsServiceLogs";


    public void onCreate() {
        runFlag.set(true);
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MyLogs", "binpara = "+ binpara + "\nstavkaValue = " + stavkaValue +
                "\nduration = " + duration + "\nstrategy = " + strategy +
                "\nallowMaxWinPerc = " + allowMaxWinPercent + "\nminPerc = " + minPerc +
                "\nuserBalance = " + userBalance + "\nuserBalanceValue = " + userBalanceValue +
                "\nreal = " + real);

        Log.i(TAG, "Hi!");

        ms = new MainScript();
        ms.start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The flag is cleared before the interrupt, so a worker woken from sleep exits at its loop
     * test instead of starting another round.
     */
    public void onDestroy(){
        runFlag.set(false);
        if (ms != null) ms.interrupt();
        Log.i(TAG, "Strvice OnDestroy()");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class MainScript extends Thread {
        @Override
        public void run() {
            int newBet = 1;
            // This is true only for the first round, which bets the base stake and skips the demo
            // cap check.
            boolean zeroBet = true;
            int dly = 500;

            while (runFlag.get()) {
                try {
                    Log.i(TAG, "Ставка №" + newBet + "\n\n\n\n");
                    for (int i = 0; i < 5; i++) {
                        Log.i(TAG, "...........\n");
                    }
                    Log.i(TAG, "real = " + real);
                    newBet++;
                    int delayDuration = 0;
                    xhrFlag = false;
                    stavkaGOWaitFlag = false;
                    stavkaGOFlag = false;
                    XhrGO();

                    // This loop has no upper bound. The script is re-injected once the waits pass
                    // 5000 ms, which happens after 11 sleeps, or 5500 ms.
                    while (!xhrFlag) {
                        sleep(dly);
                        if (delayDuration == 0) Log.i(TAG, "Xhr цикл.\nWaiting....");
                        delayDuration += dly;
                        if (delayDuration > 5000) {
                            delayDuration = 0;
                            XhrGO();
                        }
                    }
                    // Closes the dialog that showDialogNextBet opened at the end of the previous
                    // round.
                    closeDialogNextBet();
                    Log.i(TAG, "Xhr параметры:\nBalance = " + currentBalance + "\n" + binpara + " " + percent);
                    if (zeroBet) {
                        startBalance = currentBalance;
                        NotificationShow(BalanceDohodNotif);
                    } else {
                        NotificationShow(BalanceDohodNotif);
                    }

                    // The stop rules are checked in order: minimum percent, user balance cap, then
                    // demo cap. Each one stops the service and clears MainActivity.botRunning,
                    // then breaks before any bet is placed.
                    if (minPercValue > percent && minPerc) {
                        NotificationShow(PercentNotif);
                        showDialogPercent();
                        stopSelf();
                        MainActivity.botRunning = false;
                        break;
                    } else if (userBalanceValue < currentBalance && userBalance) {
                        NotificationShow(BalanceNotif);
                        showDialogBalance();
                        stopSelf();
                        MainActivity.botRunning = false;
                        break;
                    } else if (currentBalance > (startBalance + demoBalanceValue) && !real && !zeroBet) {
                        NotificationShow(DemoNotif);
                        showDialogDemoBalance();
                        stopSelf();
                        MainActivity.botRunning = false;
                        break;
                    }

                    if (zeroBet) {
                        stavkaSum = stavkaValue;
                        Log.i(TAG, "Я здесь! Ура!");
                        StavkaGO();
                        step++;
                        zeroBet = false;
                        startBalance = currentBalance;
                        stavkaSum = stavkaValue;
                        balance = currentBalance;
                    } else {
                        // A round that did not lose money goes back to the base stake, takes the
                        // current balance as the new reference, and sets step back to 1.
                        if (balance <= currentBalance) {
                            stavkaSum = stavkaValue;
                            balance = currentBalance;
                            step = 1;
                        } else {
                            step++;
                            if (trend.equals("up")) {
                                trend = "down";
                            } else {
                                trend = "up";
                            }
                            Double balanceCount;
                            switch (strategy) {
                                case 1:
                                    Log.i(TAG, "strategy 1");
                                    // Example: with balance 100, current 90 and percent 80, this
                                    // gives ceil(10 * 100 / 80) = ceil(12.5) = 13.
                                    balanceCount = Math.ceil((balance - currentBalance) * 100 / percent);
                                    stavkaSum = balanceCount.intValue();
                                    break;
                                case 2:
                                    Log.i(TAG, "strategy 2");
                                    // Here ceil is applied before scaling. With balance 100,
                                    // current 90, base 10 and percent 80: ceil(10 + 8) = 18, then
                                    // 18 * 100 / 80 = 22.5, and intValue gives 22.
                                    balanceCount = Math.ceil(balance - currentBalance + stavkaValue * percent / 100) * 100 / percent;
                                    stavkaSum = balanceCount.intValue();
                                    break;
                                case 3:
                                    Log.i(TAG, "strategy 3");
                                    // With the same numbers and step 2: (10 + 10 * 2 * 80 / 100) *
                                    // 100 / 80 = 26 * 1.25 = 32.5, which ceil raises to 33.
                                    balanceCount = Math.ceil((balance - currentBalance + stavkaValue * step * percent / 100) * 100 / percent);
                                    stavkaSum = balanceCount.intValue();
                                    break;
                                // Any other strategy value keeps the previous stavkaSum.
                                default:
                                    break;
                            }
                            // A stake above the balance restarts the sequence from the base stake,
                            // using the current balance as the reference.
                            if (stavkaSum > currentBalance) {
                                stavkaSum = stavkaValue;
                                balance = currentBalance;
                            }
                        }

                        StavkaGO();
                        Log.i(TAG, "stavkaSum = " + stavkaSum + "\n");
                    }

                    delayDuration = 0;
                    // This waits with no limit and does not re-inject, unlike the xhrFlag loop.
                    while (!stavkaGOFlag) {
                        sleep(dly);
                        if (delayDuration == 0) Log.i(TAG, "StavkaGOFlag = false цикл.\nWaiting.... " + delayDuration);
                        delayDuration += dly;
                    }
                    if (stavkaGOFlag) {
                        Log.i(TAG, "StavkaGOFlag = true цикл.\nWaiting.... ");
                        sleep(duration * 61000);
                    }

                    // If onDestroy ran during the long sleep, the loop exits here. Otherwise the
                    // next-bet dialog shows for 3 s.
                    if (runFlag.get()) {
                        showDialogNextBet();
                        sleep(3000);
                    } else break;
                    Log.i(TAG, "balance = " + balance + "\nstartBalance\n" + startBalance + " strategy = " + strategy);
                } catch (InterruptedException ie) {
                    // the loop condition decides whether to go on
                }
            }
        }
    }

    /**
     * The settings are prepended as JavaScript globals to MXhr.js and loaded as a javascript: URL.
     * The call is posted so the WebView is touched on its own thread.
     */
    public void XhrGO(){
        if (MainActivity.webViewDesktop != null) {
            MainActivity.webViewDesktop.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.webViewDesktop.loadUrl("javascript:var real = " + real + ";var flagPara = " + allowMaxWinPercent +
                            ";var binpara = \"" + binpara + "\";" + AssetsReader.read(getApplicationContext(), "js/MXhr.js"));
                    Log.i(TAG, "Вызов метода XhrGO()");
                }
            });
        }
    }

    /**
     * The Runnable reads stavkaSum, trend and the rest when it runs on the view's thread, not when
     * it is posted. The stake is therefore whatever the field holds at that moment.
     */
    public void StavkaGO(){
        MainActivity.webViewDesktop.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.webViewDesktop.loadUrl("javascript:var stavkaSum = " + stavkaSum + ";var real = " + real + ";var duration = " + duration + ";var binpara = \"" + binpara + "\";" +
                        "var direction = \"" + trend + "\";" + AssetsReader.read(getApplicationContext(), "js/MStavkaGO.js"));
                Log.i(TAG, "Вызов метода StavkaGO()");
            }
        });
    }

    /**
     * This and the dialog helpers below call functions on the page's android object through a
     * posted javascript: URL.
     */
    public void showDialogPercent(){
        MainActivity.webViewDesktop.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.webViewDesktop.loadUrl("javascript:android.showDialogPercent();");
            }
        });
    }

    public void showDialogBalance(){
        MainActivity.webViewDesktop.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.webViewDesktop.loadUrl("javascript:android.showDialogBalance();");
            }
        });
    }

    public void showDialogIntCon(){
        MainActivity.webViewDesktop.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.webViewDesktop.loadUrl("javascript:android.showDialogConnection();");
            }
        });
    }

    public void closeDialogIntCon(){
        MainActivity.webViewDesktop.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.webViewDesktop.loadUrl("javascript:android.closeDialogConnection();");
            }
        });
    }

    public void showDialogNextBet(){
        MainActivity.webViewDesktop.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.webViewDesktop.loadUrl("javascript:android.showDialogNextBet();");
            }
        });
    }

    public void closeDialogNextBet(){
        MainActivity.webViewDesktop.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.webViewDesktop.loadUrl("javascript:android.closeDialogNextBet();");
            }
        });
    }

    /**
     * Profit is computed when the Runnable runs, then rounded up. For example, a start of 1000 and
     * a current of 1501.5 pass 502.0.
     */
    public void showDialogDemoBalance(){
        MainActivity.webViewDesktop.post(new Runnable() {
            @Override
            public void run() {
                double dohod = currentBalance - startBalance;
                MainActivity.webViewDesktop.loadUrl("javascript:android.showDialogDemoBalance("+ Double.toString(Math.ceil(dohod)) +");");
            }
        });
    }


    /**
     * Tapping the notification opens MainActivity. FLAG_CANCEL_CURRENT replaces any earlier
     * PendingIntent with request code 0.
     */
    public void NotificationShow(int value){
        Context context = getApplicationContext();
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        Uri soundUri;
        if (value != BalanceDohodNotif){
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Android reads the first value as a delay, so this pattern waits 500 ms and then
            // gives four 500 ms pulses with 500 ms gaps.
            long[] vibrationPattern = new long[]{500,500,500,500,500,500,500,500,500};
            builder.setVibrate(vibrationPattern);
            builder.setSound(soundUri);
        }

        String notificationText = "";
        String notificationTitle = "";
        float dohod;
        // Profit is floored at 0, so a loss shows as zero rather than as a negative number.
        if (currentBalance > startBalance) {
            dohod = currentBalance - startBalance;
        } else
            dohod = 0;

        switch (value){
            // Math.ceil returns a double, so a profit of 11.2 shows as 12.0.
            case BalanceDohodNotif: notificationText = getString(R.string.balance) + " " + currentBalance + " | " + getString(R.string.profit) + " " + Math.ceil(dohod);
                    notificationTitle = getString(R.string.robot_starting);
                break;
            case DemoNotif: notificationText = getString(R.string.demo_value);
                    notificationTitle = getString(R.string.robot_stop);
                break;
            case PercentNotif: notificationText = getString(R.string.percent_down_notif);
                    notificationTitle = getString(R.string.robot_stop);
                break;
            case BalanceNotif: notificationText = getString(R.string.balance_notif);
                    notificationTitle = getString(R.string.robot_stop);
                break;
        }

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_stat_yt_notification_logo)
                    .setContentText(notificationText)
                    .setContentTitle(notificationTitle)
                    .build();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        }

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first makes the same id post a fresh notification instead of updating the
        // current one in place.
        notificationManager.cancel(notifReCode);
        notificationManager.notify(notifReCode, notification);
    }

}
