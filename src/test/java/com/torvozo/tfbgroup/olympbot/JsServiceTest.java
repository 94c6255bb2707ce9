/*
 * Tests the robot service against a desktop web view whose bridge calls are made by hand. In each
 * round the service sends MXhr.js to ask for balance and percent, and the test answers with
 * getXhr. The service then sends MStavkaGO.js with stake and direction, the test confirms with
 * getStavkaGO, and the service asks for the next-bet dialog. The loop runs on its own thread, so
 * tests poll the main looper with real sleeps.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JsServiceTest extends AppCase {
    ServiceController<JsService> robot;
    MainActivity.WebAppInterface page;

    /**
     * The service reads its settings from statics, so each test sets them afresh; botRunning is
     * set as if Start had been pressed.
     */
    @Before
    public void settings() {
        startMain();
        page = page(MainActivity.webViewDesktop);
        JsService.binpara = "EURUSD";
        JsService.stavkaValue = 30;
        JsService.duration = 0;
        JsService.strategy = 1;
        JsService.allowMaxWinPercent = JsService.minPerc = JsService.userBalance = JsService.real = false;
        JsService.minPercValue = 60;
        JsService.userBalanceValue = 9000;
        MainActivity.botRunning = true;
    }

    @After
    public void stopRobot() {
        if (robot != null) robot.destroy();
    }

    void start() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        robot = Robolectric.buildService(JsService.class).create().startCommand(0, 1);
    }

    /* Runs the main looper until the desktop page is sent a script that starts with prefix. */
    String awaitScript(String prefix) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about 10 seconds, before failing with the last
        // URL seen.
        for (int i = 0; i < 500; i++) {
            idle();
            String url = lastUrl(MainActivity.webViewDesktop);
            if (url.startsWith(prefix)) return url;
            Thread.sleep(20);
        }
        throw new AssertionError("no script " + prefix + ", last: " + lastUrl(MainActivity.webViewDesktop));
    }

    /**
     * Float concatenation prints the stake with a decimal, so bet(30, "up") yields "var stavkaSum
     * = 30.0;" as the service writes it.
     */
    String bet(float stake, String direction) {
        return "javascript:var stavkaSum = " + stake + ";var real = false;var duration = 0;var binpara = \"EURUSD\";"
                + "var direction = \"" + direction + "\";" + AssetsReader.read(app, "js/MStavkaGO.js");
    }

    /* One round: the page answers MXhr.js, the robot bets, the page confirms the deal. */
    String round(String balance, String percent) throws InterruptedException {
        awaitScript("javascript:var real");
        page.getXhr("EURUSD", balance, percent);
        String stake = awaitScript("javascript:var stavkaSum");
        page.getStavkaGO();
        awaitScript("javascript:android.showDialogNextBet();");
        return stake;
    }

    Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(JsService.notifReCode);
    }

    @Test
    public void roundAsksThePageReportsTheBalanceAndStakesAfterALoss() throws Exception {
        start();
        assertEquals("javascript:var real = false;var flagPara = false;var binpara = \"EURUSD\";" + AssetsReader.read(app, "js/MXhr.js"),
                awaitScript("javascript:var real"));
        // First round at balance 1000: the base stake 30 going up.
        assertEquals(bet(30, "up"), round("1000", "80"));
        assertEquals(app.getString(R.string.robot_starting), shadowOf(notification()).getContentTitle());
        // The notification text shows the balance as a float, 1000.0, and a profit of 0.0 after
        // the first round.
        assertEquals(app.getString(R.string.balance) + " 1000.0 | " + app.getString(R.string.profit) + " 0.0",
                shadowOf(notification()).getContentText());
        awaitScript("javascript:var real");
        page.getXhr("EURUSD", "970", "80");
        // The balance fell from 1000 to 970, a loss of 30, so the stake rises to 38 and the
        // direction flips to down.
        assertEquals(bet(38, "down"), awaitScript("javascript:var stavkaSum"));
        Thread.sleep(1000);
        idle();
        // With no getStavkaGO confirmation, a further second passes without a new script.
        assertEquals("waits for the platform to confirm the deal", bet(38, "down"), lastUrl(MainActivity.webViewDesktop));
    }

    @Test
    public void stoppedRobotBetsNoMore() throws Exception {
        start();
        String ask = awaitScript("javascript:var real");
        // The loop thread is taken before destroy so the test can join it afterwards.
        JsService.MainScript loop = robot.get().ms;
        robot.destroy();
        loop.join(1000);
        assertFalse("the loop ends while it waits for the balance", loop.isAlive());
        robot = null;
        page.getXhr("EURUSD", "1000", "80");
        Thread.sleep(1000);
        idle();
        // The late answer produces no bet: the last URL is still the request.
        assertEquals(ask, lastUrl(MainActivity.webViewDesktop));
    }

    @Test
    public void strategiesCoverTheLossAndAnUnaffordableStakeRestarts() throws Exception {
        start();
        round("1000", "80");
        // Strategy 1 after a loss of 100 (1000 to 900) stakes 125 down; the same loss gives 155
        // under strategy 2 and 245 under strategy 3.
        assertEquals(bet(125, "down"), round("900", "80"));
        JsService.strategy = 2;
        assertEquals(bet(155, "up"), round("900", "80"));
        JsService.strategy = 3;
        assertEquals(bet(245, "down"), round("900", "80"));
        // At balance 200 the stake goes back to the base 30 going up, and it stays 30 up when the
        // balance rises to 250.
        assertEquals(bet(30, "up"), round("200", "80"));
        assertEquals(bet(30, "up"), round("250", "80"));
    }

    /* The page answers with balance and percent; the robot must stop with the dialog script and text. */
    void assertStops(String balance, String percent, String dialog, int text) throws InterruptedException {
        awaitScript("javascript:var real");
        page.getXhr("EURUSD", balance, percent);
        assertEquals(dialog, awaitScript("javascript:android.showDialog"));
        assertEquals(app.getString(text), shadowOf(notification()).getContentText());
        // The service must have stopped itself and cleared the running flag.
        assertTrue(shadowOf(robot.get()).isStoppedBySelf());
        assertFalse(MainActivity.botRunning);
    }

    @Test
    public void stopLimitsEndTheRunWithTheirNotification() throws Exception {
        JsService.minPerc = true;
        start();
        // With the percent limit on at 60, a reported 59 ends the run with the percent dialog.
        assertStops("1000", "59", "javascript:android.showDialogPercent();", R.string.percent_down_notif);

        JsService.minPerc = false;
        JsService.userBalance = true;
        JsService.userBalanceValue = 999;
        // The previous stop cleared botRunning, so it is set again before each new start.
        MainActivity.botRunning = true;
        start();
        // With the balance limit on at 999, a reported balance of 1000 ends the run with the
        // balance dialog.
        assertStops("1000", "80", "javascript:android.showDialogBalance();", R.string.balance_notif);

        JsService.userBalance = false;
        MainActivity.botRunning = true;
        start();
        round("1000", "80");
        // On the demo account, after a round at 1000, a balance of 1501 stops the run; the dialog
        // gets 1501 - 1000 = 501.0.
        assertStops("1501", "80", "javascript:android.showDialogDemoBalance(501.0);", R.string.demo_value);
    }
}
