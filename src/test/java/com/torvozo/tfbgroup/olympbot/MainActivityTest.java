/*
 * Tests the main screen. It checks the page chosen by locale and the scripts sent when each page
 * finishes, and that links to other sites open in the browser. It covers the bridge calls a page
 * makes for the licence, pairs, account, stop panels and dialogs, and account switching. It also
 * covers refresh, and back navigation that skips the waiting page. Further cases are error and
 * idle pages and the update check's version comparison. The page is played by calling
 * WebAppInterface methods directly, then idling so their UI-thread posts run.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppCase {

    @Test
    public void startLoadsBothPagesByLocaleWithBridgeAndChecksForUpdate() {
        Locale before = Locale.getDefault();
        // The Russian locale is set only while the screen starts and is restored in finally, so
        // the default locale for other tests is unchanged.
        Locale.setDefault(new Locale("ru"));
        MainActivity main;
        try {
            main = startMain();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(main.ru, lastUrl(MainActivity.webView));
        assertEquals("/platform", Uri.parse(lastUrl(MainActivity.webViewDesktop)).getPath());
        assertNotNull(page(MainActivity.webView));
        assertNotNull(page(MainActivity.webViewDesktop));
        // One update check was queued to AsyncTask, captured by AppCase and not run.
        assertEquals(1, backgroundTasks.size());
        WebViewClient mobile = shadowOf(MainActivity.webView).getWebViewClient();
        // The platform's mobile host ("m." plus the host of the ru page) stays in the view: false
        // means the load is not taken over.
        assertFalse(mobile.shouldOverrideUrlLoading(MainActivity.webView, "https://m." + Uri.parse(main.ru).getHost() + "/payin"));
        assertTrue("other sites open in the browser, away from the bridge",
                mobile.shouldOverrideUrlLoading(MainActivity.webView, "https://example.com/"));
        // Other sites are handed on as an ACTION_VIEW intent carrying the same address.
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());

        // The restored default locale gives the en page on a second start.
        assertEquals(startMain().en, lastUrl(MainActivity.webView));
    }

    @Test
    public void finishedPagesGetTheirScripts() {
        MainActivity main = startMain();
        WebView desktop = MainActivity.webViewDesktop, mobile = MainActivity.webView;
        final List<String> loaded = new ArrayList<>();
        // This WebView only records URLs; put in place of the static desktop reference, it
        // captures the scripts that onPageFinished sends, in order, instead of running them.
        WebView recorder = new WebView(main) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        MainActivity.webViewDesktop = recorder;
        shadowOf(desktop).getWebViewClient().onPageFinished(desktop, lastUrl(desktop));
        // After the desktop page finishes, five scripts follow in this order: affiliate id,
        // account type, desktop UI removal, pairs, balance.
        assertEquals(Arrays.asList(script("getAffilateId.js"), script("getIsDemo.js"), script("deleteDecktopUI.js"),
                script("getAvPairs.js"), script("getUserBalance.js")), loaded);

        loaded.clear();
        MainActivity.webView = recorder;
        shadowOf(mobile).getWebViewClient().onPageFinished(mobile, MainActivity.url);
        // The mobile page gets two scripts and the progress bar is hidden.
        assertEquals(Arrays.asList(script("deleteRegPart.js"), script("deleteBtn.js")), loaded);
        assertEquals(View.GONE, main.progressBar.getVisibility());
    }

    @Test
    public void foreignAffiliateIdLeavesLicenceOff() {
        MainActivity main = startMain();
        page(MainActivity.webViewDesktop).getAffilateId("100001");
        idle();
        // An affiliate id that does not match leaves the licence text at non_activate in red and
        // the licence flag false.
        assertEquals(main.getString(R.string.non_activate), MainActivity.tvIdStatus.getText().toString());
        assertEquals(main.getResources().getColor(R.color.red), MainActivity.tvIdStatus.getCurrentTextColor());
        assertFalse(MainActivity.blLesesne);
    }

    @Test
    public void settingsOpenOnlyOnceThePageReportedPairsAndAccount() {
        MainActivity main = startMain();
        tap(main, R.id.include, R.id.setting);
        // Before the page has reported pairs and account, tapping settings starts nothing and
        // shows the loading toast.
        assertNull(nextStarted());
        assertEquals(main.getString(R.string.platform_loading_message), ShadowToast.getTextOfLatestToast());

        // A second screen is started, but the readiness flags it sets are statics, so the first
        // screen's settings tap now opens BotConfigActivity.
        startMainReady(true);
        assertTrue(((RadioButton) MainActivity.mon_swither.findViewById(R.id.fake_money)).isChecked());
        assertTrue(MainActivity.avPars.contains("Bitcoin OTC 90%"));
        tap(main, R.id.include, R.id.setting);
        assertEquals(BotConfigActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void flippingTheAccountClicksThePageControlAndReloads() {
        MainActivity main = startMainReady(true);
        main.rbReal.performClick();
        // Choosing the real account runs userClickReal.js on the mobile page, then reloads each
        // web view once and shows a toast built from three strings.
        assertEquals(script("userClickReal.js"), lastUrl(MainActivity.webView));
        assertEquals(1, shadowOf(MainActivity.webView).getReloadInvocations());
        assertEquals(1, shadowOf(MainActivity.webViewDesktop).getReloadInvocations());
        assertEquals(main.getString(R.string.money_swither_wait_text) + main.getString(R.string.real) + "\n"
                + main.getString(R.string.money_swiher_please_wait), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshReloadsAndBackSkipsWaitingAndErrorPages() {
        MainActivity main = startMain();
        WebView web = MainActivity.webView;
        web.loadUrl("https://example.com/other");
        main.refresh.performClick();
        // Refresh loads the platform URL whatever page is shown.
        assertEquals(MainActivity.url, lastUrl(web));

        shadowOf(web).pushEntryToHistory("https://example.com/a");
        shadowOf(web).pushEntryToHistory("https://example.com/b");
        main.goback.performClick();
        // With two history entries, the back button goes back once.
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).pushEntryToHistory("file:///android_asset/waitingPage_en.html");
        shadowOf(web).pushEntryToHistory("https://example.com/c");
        main.onBackPressed();
        main.goback.performClick();
        // When the earlier entry is the waiting page, neither system back nor the back button goes
        // back, so the count stays at 1.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    /* A request of the page's, for its main frame or for one of its images or scripts. */
    static WebResourceRequest request(final boolean mainFrame) {
        // Only the main-frame flag varies; the URL is a fixed image address.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.com/x.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void errorAndIdleShowTheirPagesAndComingBackReloads() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        WebView desktop = MainActivity.webViewDesktop;
        shadowOf(desktop).getWebViewClient().onPageFinished(desktop, lastUrl(desktop));
        shadowOf(desktop).getWebViewClient().onReceivedError(desktop, request(false), null);
        // After onPageFinished the last script is getUserBalance.js; an error for an image or
        // script leaves the page and loads nothing new.
        assertEquals("a missing image keeps the page", script("getUserBalance.js"), lastUrl(desktop));
        shadowOf(desktop).getWebViewClient().onReceivedError(desktop, request(true), null);
        // A main-frame error reloads the platform page.
        assertEquals("/platform", Uri.parse(lastUrl(desktop)).getPath());

        shadowOf(MainActivity.webView).getWebViewClient().onReceivedError(MainActivity.webView, request(false), null);
        assertEquals(MainActivity.url, lastUrl(MainActivity.webView));
        shadowOf(MainActivity.webView).getWebViewClient().onReceivedError(MainActivity.webView, request(true), null);
        // On the mobile view a sub-resource error keeps the page, while a main-frame error loads
        // the English error asset.
        assertEquals("file:///android_asset/errorPage_en.html", lastUrl(MainActivity.webView));

        // With working time 0 the idle wait ends at once: after stop, 1.5 s of real time and an
        // idle show the waiting page, and a new start reloads the platform URL.
        main.workingTime = 0;
        controller.pause().stop();
        Thread.sleep(1500);
        idle();
        assertEquals("file:///android_asset/waitingPage_en.html", lastUrl(MainActivity.webView));
        controller.start();
        assertEquals(MainActivity.url, lastUrl(MainActivity.webView));
    }

    @Test
    public void stopPanelsOpenFromThePageAndClose() throws Exception {
        MainActivity main = startMain();
        MainActivity.WebAppInterface page = page(MainActivity.webViewDesktop);
        final List<Boolean> onUiThread = new ArrayList<>();
        // The watcher records whether each change of the demo balance text ran on the main looper.
        main.tvDemoBalanceValue.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { onUiThread.add(Looper.myLooper() == Looper.getMainLooper()); }
        });
        // the page calls the bridge on a thread of its own
        FutureTask<Void> bridge = new FutureTask<>(() -> page.showDialogDemoBalance("600.0"), null);
        new Thread(bridge).start();
        bridge.get();
        page.showDialogBalance();
        page.showDialogPercent();
        idle();
        assertEquals("600.0", main.tvDemoBalanceValue.getText().toString());
        assertEquals(Arrays.asList(true), onUiThread);
        View[] panels = {MainActivity.demoLayout, MainActivity.balanceLayout, MainActivity.percentLayout};
        View[] buttons = {main.btnCancelDemoBalance, main.btnCancelBalance, main.btnCancelPercent};
        // Panels and cancel buttons are paired by index; each panel is shown by its bridge call
        // and hidden by its own button.
        for (int i = 0; i < panels.length; i++) {
            assertEquals(View.VISIBLE, panels[i].getVisibility());
            buttons[i].performClick();
            assertEquals(View.GONE, panels[i].getVisibility());
        }
    }

    @Test
    public void connectionAndNextBetDialogsOpenAndCloseFromThePage() {
        startMain();
        MainActivity.WebAppInterface page = page(MainActivity.webViewDesktop);
        page.showDialogConnection();
        idle();
        Dialog connection = ShadowDialog.getLatestDialog();
        assertTrue(connection.isShowing());
        page.closeDialogConnection();
        idle();
        assertFalse(connection.isShowing());

        page.showDialogNextBet();
        idle();
        Dialog nextBet = ShadowDialog.getLatestDialog();
        // The next-bet dialog is a new dialog, not the connection dialog reused.
        assertNotSame(connection, nextBet);
        assertTrue(nextBet.isShowing());
        page.closeDialogNextBet();
        idle();
        assertFalse(nextBet.isShowing());
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() {
        MainActivity main = startMain();
        new CheckAppVersionFromGooglePlay(main.mHandler).onPostExecute("2.0");
        new CheckAppVersionFromGooglePlay(main.mHandler).onPostExecute("2.0.1");
        new CheckAppVersionFromGooglePlay(main.mHandler).onPostExecute("");
        idle();
        // None of "2.0", "2.0.1" or an empty answer offers an update.
        assertNull(ShadowDialog.getLatestDialog());

        new CheckAppVersionFromGooglePlay(main.mHandler).onPostExecute("2.1");
        idle();
        // "2.1" offers one; its store button opens the market link for this package and closes the
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRefGoolePlay).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.torvozo.tfbgroup.olympbot", store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
