/*
 * Base for the Robolectric tests. Before each test it resets the static state of MainActivity and
 * JsService, because statics outlive a single test. It also captures AsyncTask work in a list
 * instead of running it. Helpers start MainActivity and can play the desktop page's reports
 * through its JavaScript bridge. Others run the main looper, build the script URLs the app sends
 * and tap bottom-bar items.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/* Shared set-up: the app keeps its state in statics, which outlive a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Collects every runnable handed to AsyncTask; tests count these, one update check per start,
     * but never run them.
     */
    final List<Runnable> backgroundTasks = new ArrayList<>();
    Application app;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.avParsFlag = MainActivity.mon_sither_ready = MainActivity.demoFlag = false;
        MainActivity.botRunning = MainActivity.isDemo = MainActivity.blLesesne = false;
        MainActivity.avPars.clear();
        MainActivity.userBalance = null;
        JsService.xhrFlag = JsService.stavkaGOFlag = false;
        // the update check's download runs nowhere: the tests hand its result to onPostExecute
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
    }

    MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /* What the page reports once it has loaded: pairs, account type. */
    MainActivity startMainReady(boolean demo) {
        MainActivity main = startMain();
        // The object registered under the name "android" on the desktop view is the bridge the
        // page scripts call, so calling it here plays the page.
        MainActivity.WebAppInterface page = page(MainActivity.webViewDesktop);
        page.addParsInCol("EURUSD 85%");
        page.addParsInCol("Bitcoin OTC 90%");
        page.intallParametrsCallBack(true);
        page.getIsDemo(demo);
        // Runs the UI work the bridge calls posted, so the flags and views are set before the test
        // asserts.
        idle();
        return main;
    }

    static MainActivity.WebAppInterface page(WebView view) {
        return (MainActivity.WebAppInterface) shadowOf(view).getJavascriptInterface("android");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String script(String name) {
        // The "javascript:" prefix plus the asset text is the exact string the app passes to
        // loadUrl, so it can be compared with the last loaded URL.
        return "javascript:" + AssetsReader.read(app, "js/" + name);
    }

    static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static void tap(Activity screen, int navigationId, int itemId) {
        ((BottomNavigationView) screen.findViewById(navigationId)).findViewById(itemId).performClick();
        // Runs whatever the click posted to the main looper before the caller checks the result.
        idle();
    }
}
