/*
 * Tests the other screens and small helpers. It checks bottom-bar navigation from each screen, the
 * chat screen's page, and the licence dialog buttons. The instruction buttons are checked to be
 * blocked while the robot runs. It also checks how NetWorkConnection tells network types apart,
 * the stop dialogs and their shared cancel button, and how AssetsReader joins lines. The statics
 * set in one part of a test carry into the next part.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppCase {

    /**
     * Taps a bar item and returns the short class name of the activity started, or null when the
     * tap started none.
     */
    String opens(Activity screen, int navigationId, int itemId) {
        tap(screen, navigationId, itemId);
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void bottomBarsOpenTheOtherScreens() {
        MainActivity main = startMain();
        assertEquals(".InstructionActivity", opens(main, R.id.include, R.id.ref));
        assertEquals(".JivoActivity", opens(main, R.id.include, R.id.help));

        JivoActivity help = Robolectric.buildActivity(JivoActivity.class).setup().get();
        // With both readiness flags false the help screen's settings item starts nothing and shows
        // the loading toast.
        assertNull(opens(help, R.id.bottom_toolbar, R.id.setting));
        assertEquals(help.getString(R.string.platform_loading_message), ShadowToast.getTextOfLatestToast());
        MainActivity.avParsFlag = MainActivity.mon_sither_ready = true;
        assertEquals(".BotConfigActivity", opens(help, R.id.bottom_toolbar, R.id.setting));
        assertEquals(".InstructionActivity", opens(help, R.id.bottom_toolbar, R.id.ref));
        tap(help, R.id.bottom_toolbar, R.id.platform);
        Intent platform = nextStarted();
        assertEquals(MainActivity.class.getName(), platform.getComponent().getClassName());
        // The platform item sends FromApp as 0; the default of -1 would show it missing.
        assertEquals(0, platform.getIntExtra("FromApp", -1));

        InstructionActivity ref = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        assertEquals(".MainActivity", opens(ref, R.id.bottom_toolbar, R.id.platform));
        // Settings opens here because the readiness flags were set earlier in this test.
        assertEquals(".BotConfigActivity", opens(ref, R.id.bottom_toolbar, R.id.setting));
        assertEquals(".JivoActivity", opens(ref, R.id.bottom_toolbar, R.id.help));

        BotConfigActivity setting = Robolectric.buildActivity(BotConfigActivity.class).setup().get();
        assertEquals(".MainActivity", opens(setting, R.id.bottom_toolbar, R.id.platform));
        assertEquals(".InstructionActivity", opens(setting, R.id.bottom_toolbar, R.id.ref));
        assertEquals(".JivoActivity", opens(setting, R.id.bottom_toolbar, R.id.help));
    }

    @Test
    public void helpScreenLoadsTheChatPage() {
        JivoActivity help = Robolectric.buildActivity(JivoActivity.class).setup().get();
        WebView chat = help.findViewById(R.id.webView_jivo);
        assertEquals(JivoActivity.url, lastUrl(chat));
        assertTrue(chat.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void licenceDialogLoadsRegistrationOrDepositIntoTheMainViewOrCloses() {
        MainActivity main = startMain();
        String[] pages = {"/l/affiliate-new-form/affiliate", "/payin"};
        int[] buttons = {R.id.btnDep, R.id.btnBalance};
        // Registration and deposit buttons load the affiliate form and /payin into the main web
        // view and bring MainActivity forward.
        for (int i = 0; i < buttons.length; i++) {
            Dialog dialog = show(main, new DialogLicense());
            dialog.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], Uri.parse(lastUrl(MainActivity.webView)).getPath());
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        Dialog dialog = show(main, new DialogLicense());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void instructionsRegisterInTheMainViewAndDepositInTheBrowserUnlessTheRobotRuns() {
        startMain();
        InstructionActivity ref = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        ref.btnReg.performClick();
        // The register button loads the en page into the main view; the balance button opens the
        // browser at /cabinet with the fragment tab=recharge.
        assertEquals(ref.en, lastUrl(MainActivity.webView));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        ref.btnBlc.performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("/cabinet", browser.getData().getPath());
        assertEquals("tab=recharge", browser.getData().getFragment());

        // While the robot runs, both buttons only show toasts, start nothing and leave the main
        // view on the platform URL.
        MainActivity.botRunning = true;
        MainActivity.webView.loadUrl(MainActivity.url);
        ref.btnReg.performClick();
        assertEquals(ref.getString(R.string.robot_start_stop_reg), ShadowToast.getTextOfLatestToast());
        ref.btnBlc.performClick();
        assertEquals(ref.getString(R.string.robot_start_stop_balance), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertEquals(MainActivity.url, lastUrl(MainActivity.webView));
    }

    @Test
    public void networkConnectionTellsTypesApart() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state, network type, subtype, availability, state; Wi-Fi has subtype
        // 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetWorkConnection wifi = new NetWorkConnection(app);
        assertTrue(wifi.isConnected() && wifi.isWIFI() && !wifi.is2G());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        NetWorkConnection edge = new NetWorkConnection(app);
        assertTrue(edge.isConnected() && !edge.isWIFI() && edge.is2G());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertFalse(new NetWorkConnection(app).is2G());

        // With no active network, connected, Wi-Fi and 2G are all false.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetWorkConnection offline = new NetWorkConnection(app);
        assertFalse(offline.isConnected() || offline.isWIFI() || offline.is2G());
    }

    @Test
    public void stopDialogsOpenAndCloseWithTheirButtons() {
        MainActivity main = startMain();
        DialogDemoBalance demo = new DialogDemoBalance();
        demo.setBalance("501.0");
        DialogFragment[] dialogs = {new DialogBalance(), demo, new DialogPercent()};
        for (DialogFragment fragment : dialogs) {
            Dialog dialog = show(main, fragment);
            assertTrue(dialog.isShowing());
            ((Button) dialog.findViewById(R.id.btnDemoBalanceCancel)).performClick();
            assertFalse(dialog.isShowing());
        }
        // The balance set before showing reaches the dialog's text view.
        assertEquals("501.0", demo.tvBalance.getText().toString());
    }

    static Dialog show(Activity screen, DialogFragment fragment) {
        fragment.show(screen.getFragmentManager(), null);
        // Running the pending transactions creates the dialog now, so the latest dialog is the one
        // just shown.
        screen.getFragmentManager().executePendingTransactions();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void assetsReaderJoinsLinesAndGivesNothingForAMissingAsset() throws Exception {
        // The asset's lines are joined with no separator, so the indent spaces of each line follow
        // the previous line directly; a missing asset yields an empty string.
        assertEquals("if (window.dealSocket && window.dealSocket.readyState < 2) {    window.dealSocket.close();}",
                AssetsReader.read(app, "js/Mws2GO.js"));
        assertEquals("", AssetsReader.read(app, "js/missing.js"));
    }
}
