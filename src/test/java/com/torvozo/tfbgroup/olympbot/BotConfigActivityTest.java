/*
 * Tests the settings screen. It checks the defaults and that values persist into a new instance,
 * while out-of-range entries show an error and are not stored. It also checks that held plus and
 * minus buttons repeat and stop at a bound. Start copies the settings into JsService statics and
 * starts the service, and Stop undoes that. Each test first calls startMainReady so the shared
 * statics hold two pairs and an account type.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BotConfigActivityTest extends AppCase {

    /**
     * Each call builds a new screen through create, start and resume, so it reads the stored
     * values again.
     */
    BotConfigActivity settings() {
        return Robolectric.buildActivity(BotConfigActivity.class).setup().get();
    }

    @Test
    public void defaultsThenSavedValuesAndOutOfRangeEntryNotSaved() {
        startMainReady(true);
        BotConfigActivity s = settings();
        // Defaults: stake 30, minimum percent 60, balance limit 9000, balance limit off, percent
        // and max-pair limits on, strategy 1.
        assertEquals("30", s.editBetValue.getText().toString());
        assertEquals("60", s.editMinPercentValue.getText().toString());
        assertEquals("9000", s.editUserBalanceValue.getText().toString());
        assertFalse(s.alUserBalance.isChecked());
        assertTrue(s.alMinPerc.isChecked());
        assertTrue(s.alMaxPara.isChecked());
        assertEquals(R.id.rbStrategy1, s.rgStrategy.getCheckedRadioButtonId());

        s.editBetValue.setText("45");
        s.editMinPercentValue.setText("95");
        // 95 is out of range for the minimum percent: the field shows an error and, as the second
        // screen shows, the stored 60 is kept.
        assertNotNull(s.editMinPercentValue.getError());
        s.editUserBalanceValue.setText("0");
        assertNotNull(s.editUserBalanceValue.getError());
        s.alUserBalance.setChecked(true);
        s.alMaxPara.setChecked(false);
        s.rgStrategy.check(R.id.rbStrategy3);

        // A second screen reads the stored values back: 45 and the switches were saved, while the
        // rejected 95 and 0 left 60 and 9000.
        BotConfigActivity again = settings();
        assertEquals("45", again.editBetValue.getText().toString());
        assertEquals("60", again.editMinPercentValue.getText().toString());
        assertEquals("9000", again.editUserBalanceValue.getText().toString());
        assertTrue(again.alUserBalance.isChecked());
        assertFalse(again.alMaxPara.isChecked());
        assertEquals(R.id.rbStrategy3, again.rgStrategy.getCheckedRadioButtonId());
    }

    @Test
    public void heldButtonsStepAndClamp() throws Exception {
        startMainReady(true);
        BotConfigActivity s = settings();
        s.editMinPercentValue.setText("89");
        // Held from 89, the plus button stops at 90; the check on a new screen shows the stopped
        // value was also stored.
        hold(s.minPercentPlusValue);
        hold(s.userBalanceMinusValue);
        assertEquals("90", s.editMinPercentValue.getText().toString());
        // Holding minus lowers the balance limit from 9000 to below 8998.
        assertTrue(Integer.parseInt(s.editUserBalanceValue.getText().toString()) < 8998);
        assertEquals("90", settings().editMinPercentValue.getText().toString());

        s.editUserBalanceValue.setText("");
        hold(s.userBalancePlusValue);
        // With an empty field there is no number to step from, so the held button leaves it empty.
        assertEquals("a cleared field takes no step", "", s.editUserBalanceValue.getText().toString());
    }

    static void hold(View button) throws InterruptedException {
        // Press, wait 700 ms of real time so the screen's repeat timing can fire, release, wait
        // again, then run what was posted to the main looper.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(700);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Thread.sleep(300);
        idle();
    }

    @Test
    public void startInDemoHandsTheSettingsToTheRobot() {
        startMainReady(true);
        BotConfigActivity s = settings();
        // Item 1 is the second pair reported by startMainReady, "Bitcoin OTC 90%", which reaches
        // the service as "Bitcoin OTC"; time item 4 becomes a duration of 10.
        s.spBinpara.setSelection(1);
        s.spTime.setSelection(4);
        s.rgStrategy.check(R.id.rbStrategy2);
        s.editBetValue.setText("");
        s.btnStart.performClick();
        // An empty stake blocks Start: the field shows an error and no service is started.
        assertNotNull(s.editBetValue.getError());
        assertNull(shadowOf(app).getNextStartedService());
        s.editBetValue.setText("30");
        s.btnStart.performClick();

        assertEquals("Bitcoin OTC", JsService.binpara);
        assertEquals(10, JsService.duration);
        assertEquals(2, JsService.strategy);
        assertEquals(30f, JsService.stavkaValue, 0);
        // startMainReady(true) reported a demo account, so real is false; the limit switches keep
        // their defaults.
        assertTrue(JsService.allowMaxWinPercent && JsService.minPerc && !JsService.userBalance && !JsService.real);
        assertEquals(60, JsService.minPercValue);
        // The account switch on the main screen is locked while the robot runs.
        assertFalse(MainActivity.mon_swither.getChildAt(0).isEnabled());
        assertEquals(JsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(s.getString(R.string.robot_starting), ShadowToast.getTextOfLatestToast());

        // A second Start while running only shows a toast and starts no service.
        s.btnStart.performClick();
        assertEquals(s.getString(R.string.robot_already_started), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startWithoutLicenceOnRealAccountOpensTheLicenceDialog() {
        startMainReady(false);
        // The id "100001" leaves the licence off, as MainActivityTest shows, and the account is
        // real.
        page(MainActivity.webViewDesktop).getAffilateId("100001");
        page(MainActivity.webViewDesktop).getBalance("500");
        BotConfigActivity s = settings();
        s.btnStart.performClick();
        // Runs the pending fragment commit so the dialog can be found by its tag.
        s.getFragmentManager().executePendingTransactions();
        assertTrue(s.getFragmentManager().findFragmentByTag("missiles") instanceof DialogLicense);
        assertFalse(MainActivity.botRunning);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void stopUnlocksTheSwitchClosesTheDealAndStopsTheRobot() {
        startMainReady(true);
        BotConfigActivity s = settings();
        s.btnStart.performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under the service's id so the test can see Stop cancel it.
        notifications.notify(JsService.notifReCode, new Notification());

        s.btnStop.performClick();
        assertFalse(MainActivity.botRunning);
        assertTrue(MainActivity.mon_swither.getChildAt(0).isEnabled());
        // Stop sends Mws2GO.js, which closes the page's deal socket, to the desktop page.
        assertEquals(script("Mws2GO.js"), lastUrl(MainActivity.webViewDesktop));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(JsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(s.getString(R.string.robot_stoped), ShadowToast.getTextOfLatestToast());
    }
}
