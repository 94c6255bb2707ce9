/*
 * Runs the trading platform inside two WebViews and connects them to Java. webView shows the
 * landing link chosen by locale. webViewDesktop loads the platform page with a desktop user agent,
 * and scripts from assets are injected into it after every load. Those scripts call back through
 * WebAppInterface under the name "android": they fill shared static fields and JsService's static
 * flags, and they post numbered messages to mHandler. The config screen opens only once avParsFlag
 * and mon_sither_ready are both true. onStop and onStart use a timer and a timestamp to swap the
 * visible page for a local waiting page, and to reload the platform after a long absence.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /*Web View и параметры */
    public static WebView webView, webViewDesktop;
    public DialogIntCon dialogIntCon;
    public DialogNextBet dialogNextBet;
    /**
     * intallParametrsCallBack sets this once a full pair list arrives. The next addParsInCol call
     * then clears avPars and resets the flag, so a new round of pairs replaces the old list
     * instead of being appended to it.
     */
    public static boolean avParsFlag = false; // обнавления списка параметров
    public static FrameLayout demoLayout, balanceLayout, percentLayout;

    /**
     * getAffilateId compares the id reported by the page against this value: a match sets
     * blLesesne and sends message 3, anything else sends message 4.
     */
    static final String chechAffilateId = "129573";

    /**
     * onCreate reassigns this to ru or en. Its host is also what MyWebViewClient treats as in-app,
     * and refresh and onStart load it.
     */
    static String url = "https://olymptrade.com/l/LPL47-02/affiliate?affiliate_id=129573&subid1=&subid2="; //Ссылка на платформу зависит от языка
    String ru = "https://olymptrade.com/l/LPL47-02/affiliate?affiliate_id=129573&subid1=&subid2=";
    String en = "https://olymptrade.com/l/LPL47-02en/affiliate?affiliate_id=129573&subid1=&subid2=";
    /**
     * Always "ru" or "en". It picks which waitingPage_ and errorPage_ asset is loaded, and which
     * ones the back handlers refuse to return to.
     */
    String lang;
    /**
     * Stays -1 until getAffilateId stores the id passed in by the page script.
     */
    String affilateId = "-1";//Аффилиат платформы

    public static boolean demoFlag = false;
    /**
     * The balance switcher and MyWebViewClient.onPageStarted both check this: while it is true,
     * neither of them reloads the pages.
     */
    public static boolean botRunning = false;

    /*Интерфейс(Юзер/ФОРМЫ)*/
    public ProgressBar progressBar;
    Button getId;
    public static RadioGroup mon_swither;
    public RadioButton rbFake, rbReal;
    public static TextView tvIdStatus;
    public TextView tvDemoBalanceValue;
    public Button btnCancelDemoBalance, btnCancelBalance, btnCancelPercent;
    public ImageButton refresh, goback;

    /*Другое*/
    public Timer webCloseTimer;
    public TimerTask webCloseTimerTask;
    public static String userBalance;
    public static String appPackageName;
    /**
     * onStop sets this. onStart measures the time since then against workingTime, which is in
     * milliseconds.
     */
    public long stopClock = 0l; // засечка времени
    public int workingTime = 30000; // время бездействия


    /*static списков */
    public static ArrayList<String> avPars = new ArrayList<String>();// пары выбраные пользователем

    /* Флаги */
    public static boolean mon_sither_ready = false; // переключатель денег
    /**
     * True only when the last id from getAffilateId equalled chechAffilateId.
     */
    public static boolean blLesesne;   //Проверка платформы по рапределению бабла
    /**
     * getIsDemo sets this from the page, right before it sends message 2.
     */
    public static boolean isDemo;


    /* Хендлер */
    public Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appPackageName = getPackageName();

        // Any default language code containing "ru" picks the Russian link and "ru" pages. Every
        // other code falls back to English, so "en" and "de" both give en.
        url = Locale.getDefault().getLanguage().indexOf("ru") >= 0 ?
                ru : en;
        lang =  Locale.getDefault().getLanguage().indexOf("ru") >= 0 ? "ru" : "en";

        /*Привязка компонентов*/
        webView = (WebView) findViewById(R.id.webView_main);
        webViewDesktop = (WebView) findViewById(R.id.webView_dectop);
        mon_swither = (RadioGroup) findViewById(R.id.money_swither);
        tvIdStatus = (TextView) findViewById(R.id.userStatusId);
        rbFake = (RadioButton) findViewById(R.id.fake_money);
        rbReal = (RadioButton) findViewById(R.id.real_money);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        demoLayout = (FrameLayout) findViewById(R.id.demoBalanceLr);
        balanceLayout = (FrameLayout) findViewById(R.id.balanceLr);
        percentLayout = (FrameLayout) findViewById(R.id.percentLr);
        btnCancelDemoBalance = (Button) findViewById(R.id.btnDemoBalanceCancel);
        btnCancelBalance = (Button) findViewById(R.id.btnBalanceCancel);
        btnCancelPercent = (Button) findViewById(R.id.btnPercentCancel);
        tvDemoBalanceValue = (TextView) findViewById(R.id.prize_value);

        // Each cancel button only hides its own overlay layout.
        btnCancelDemoBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demoLayout.setVisibility(View.GONE);
            }
        });

        btnCancelPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                percentLayout.setVisibility(View.GONE);
            }
        });

        btnCancelBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceLayout.setVisibility(View.GONE);
            }
        });

        /* Id (Test)*/
        getId = (Button)findViewById(R.id.getAfId);
        getId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a script that opens a WebSocket and, once it connects, sends one fixed
                // deal_open request on the demo channel (amount 30, duration 1 * 60 = 60,
                // direction up). The script runs in webViewDesktop.
                String open = " ds = new WebSocket(\"wss://olymptrade.com/ds\");\n" +
                        " var req = '[{\"data\":[{\"amount\":' + 30 + ',\"duration\":' + 1 * 60 + ',\"dir\":\"' + \"up\" + '\",\"pair\":\"' + \"Bitcoin\" + '\",\"source\":\"platform\",\"timestamp\":' + 1 + '}],\"data_type\":\"deal_open\",\"event_name\":\"deals:' + 'demo' + ':opening\",\"uuid\":\"IVACC4Y1NGPEDE59182P\",\"timestamp\":' + 1 + ',\"type\":\"request\"}]';\n"+
                        " ds.onopen = function() {\n"
                        +"             console.log(\"я здесь!\");\n"
                        +"             console.log(req);\n"
                        +"             ds.send(req);\n"
                        +"           };";
                webViewDesktop.loadUrl("javascript:"+open);
            }
        });
        // The button is hidden right after its listener is set, so the click path is reachable
        // only if something makes the button visible again.
        getId.setVisibility(View.INVISIBLE);

        /*Hendler*/
        mHandler = new HandlerListnerMainActivity(getApplicationContext(), getFragmentManager());

        // проверяем обновления
        new CheckAppVersionFromGooglePlay(mHandler).execute();

        /*Переключатель баланса*/
        mon_swither.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the group itself only shows the error_chaning_bill toast; real
                // switching happens in the checked-change listener below.
                Toast toast = Toast.makeText(getApplicationContext(), R.string.error_chaning_bill, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });


        mon_swither.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The switch acts only while the bot is stopped and demoFlag is true; in every
                // other case the checked change is ignored without a message.
                if ((botRunning == false) && (demoFlag == true)) {
                    RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                    boolean isChecked = checkedRadioButton.isChecked();
                    if (isChecked) {
                        switch (checkedId) {
                            case R.id.fake_money:
                                // Each account type has its own asset script, run in webView
                                // before the reloads.
                                webView.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/userClickDemo.js"));
                                break;
                            case R.id.real_money:
                                webView.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/userClickReal.js"));
                                break;
                        }
                        // Both pages are reloaded after the script, so the desktop view's
                        // onPageFinished runs its scripts again, getIsDemo.js among them.
                        webViewDesktop.reload();
                        webView.reload();
                    }

                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.money_swither_wait_text)
                            +checkedRadioButton.getText() + "\n" + getString(R.string.money_swiher_please_wait), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        Toolbar mtoolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mtoolbar);


        /*Обработчик меню***/
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.include);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        Menu menu = bottomNavigationView.getMenu();
        // The first menu item starts as the checked one.
        MenuItem menuItem = menu.getItem(0);
        menuItem.setChecked(true);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.setting:
                                // The config screen relies on the pair list and on the balance
                                // switcher. Until both flags are true, only a loading toast
                                // appears.
                                if ((avParsFlag) && (mon_sither_ready)) { // если все разгрузилось
                                    Intent setting = new Intent(MainActivity.this, BotConfigActivity.class);
                                    startActivity(setting);
                                    // A transition of 0, 0 switches screens without animation. The
                                    // other two cases do the same.
                                    overridePendingTransition(0, 0);
                                }else {
                                    Toast.makeText(getApplicationContext(), R.string.platform_loading_message, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.ref:
                                Intent ref = new Intent(MainActivity.this, InstructionActivity.class);
                                startActivity(ref);
                                overridePendingTransition(0, 0);
                                break;
                            case R.id.help:
                                Intent help = new Intent(MainActivity.this, JivoActivity.class);
                                startActivity(help);
                                overridePendingTransition(0, 0);
                                break;
                        }
                        // Returning false means the tapped item does not become the selected one,
                        // so the bar's highlight stays where it was while the other screen opens.
                        return false;
                    }
                });

        /*Тулбар**/
        refresh = (ImageButton) mtoolbar.findViewById(R.id.btn_refresh);
        goback = (ImageButton) mtoolbar.findViewById(R.id.btn_goback);

        /*Включение веб-вью*/
        installWebView();
        installWebViewDecktop();

        /*Кнопка обновить*/
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_rotate);
                refresh.startAnimation(rotation);
                // This loads url rather than calling reload, so even from the error page it goes
                // back to the landing link.
                webView.loadUrl(url);
            }
        });

        /*Кнопка назад*/
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty at history index 0, in which case goBack is still called.
                String historyUrl = "";

                // The code checks the entry just behind the current one. If that entry is the
                // waiting or error asset for the current lang, stepping back is skipped, so those
                // local pages are not reached through history.
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                if (mWebBackForwardList.getCurrentIndex() > 0)
                    historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();

                if (historyUrl.equals("file:///android_asset/waitingPage_" + lang+".html")
                        || historyUrl.equals("file:///android_asset/errorPage_" + lang + ".html")) {
                } else {
                    webView.goBack();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Follows the same rule as the goback button. super.onBackPressed is never called, so the
        // back key never closes the activity.
        String historyUrl = "";

        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        if (mWebBackForwardList.getCurrentIndex() > 0)
            historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();

        if (historyUrl.equals("file:///android_asset/waitingPage_" + lang+ ".html")
                || historyUrl.equals("file:///android_asset/errorPage_" + lang + ".html")) {
        } else {
            webView.goBack();
        }
    }


    @Override
    protected  void onDestroy(){
        //останавливаем сервис
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(JsService.notifReCode);
        Intent intent = new Intent(getApplicationContext(), JsService.class);
        stopService(intent);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Every stop records the time and schedules a new WebCloseTimerTask for workingTime + 1000
        // = 31000 ms. If onStart does not cancel it first, it replaces webView's page with the
        // waiting page.
        stopClock = System.currentTimeMillis();
        Log.i("TAG", "On Stop, stopClock = " + stopClock);

        webCloseTimer = new Timer();
        webCloseTimerTask = new WebCloseTimerTask(lang);
        webCloseTimer.schedule(webCloseTimerTask, workingTime + 1000);

        super.onStop();
    }

    @Override
    protected void onStart() {
        Log.i("TAG", "On Start, current - stopClock " +  (System.currentTimeMillis() - stopClock));
            // With workingTime at 30000, returning after more than 30000 ms reloads url, even if
            // the 31000 ms timer has not fired yet. On the first start stopClock is 0, so the
            // difference is the whole current time and url is loaded again.
            if ((System.currentTimeMillis() - stopClock) > (workingTime)) {
                    webView.loadUrl(url);
            }

        // Only the latest task and timer are cancelled. The null check covers the first start,
        // which comes before any onStop.
        if (webCloseTimerTask != null) {
            webCloseTimerTask.cancel();
            webCloseTimer.cancel();
        }

        super.onStart();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    /*Получение параметров от платфрмы*/
    class WebAppInterface {

        Context mContext;

        /* Создание экземпляра */
        WebAppInterface(Context c) {
            mContext = c;
        }


        @JavascriptInterface
        public void addParsInCol(String para) {//мы заполняем массив доступных пар
            // A set avParsFlag means the previous list is complete, so the first name of a new
            // round empties it.
            if (avParsFlag) {
                avPars.clear();
                avParsFlag = false;
            }
            avPars.add(para); // добавим
        }

        // Эту функцию запускает js, если мы поймали пары и баланс
        @JavascriptInterface
        public void intallParametrsCallBack(boolean flag) {
            // A false flag is ignored: avParsFlag keeps its value and no message is sent. Message
            // 1 is sent before the flag is set.
            if (flag) {
                mHandler.sendEmptyMessage(1); //установили значения в массив
                avParsFlag = true;
            }
        }

        @JavascriptInterface
        public void getIsDemo(boolean demo) {
            isDemo = demo;
            mHandler.sendEmptyMessage(2); //Был получен признак счета - демо/реальный
        }

        @JavascriptInterface
        public void getBalance(String balance) {
            // The text is stored as given; JsService's balance is set separately, as a float, in
            // getXhr.
            userBalance = balance;
        }

        @JavascriptInterface
        public void showDialogDemoBalance(final String prize){
            // Bridge methods are called on a WebView background thread, so the prize text is
            // posted to the UI thread. Message 5 is sent right after that.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvDemoBalanceValue.setText(prize);
                }
            });
            mHandler.sendEmptyMessage(5);
        }

        @JavascriptInterface
        public void showDialogBalance(){
            // Messages 7 and 6 each carry only their number; no data comes with them.
            mHandler.sendEmptyMessage(7);
        }

        @JavascriptInterface
         public void showDialogPercent(){
            mHandler.sendEmptyMessage(6);
        }

        /*Проверка платфомы */
        @JavascriptInterface
        public void getAffilateId(String id)
        {
            affilateId = id;
            // Decided by an exact string comparison: message 3 for a match, message 4 otherwise.
            if(affilateId.equals(chechAffilateId))
            {
                blLesesne = true;
                mHandler.sendEmptyMessage(3); //Платформа содержит наш аф
            }
            else
            {
                blLesesne = false;
                mHandler.sendEmptyMessage(4); //Платформа не содержит наш аф
            }
        }

        @JavascriptInterface
        public void getXhr(String binpara, String balance, String percent){
            JsService.binpara = binpara;
            // binpara is stored first, so it stays set even if parsing fails. With balance "12.5"
            // and percent "80", all four fields are set. With percent "80.5", Integer.parseInt
            // throws and xhrFlag is not touched.
            JsService.currentBalance = Float.parseFloat(balance);
            JsService.percent = Integer.parseInt(percent);
            JsService.xhrFlag = true;
        }

        @JavascriptInterface
        public void getStafkaGOWaitFlag(){
            // These two methods only raise flags on JsService; they pass no values.
            JsService.stavkaGOWaitFlag = true;
        }

        @JavascriptInterface
        public void getStavkaGO() {
            JsService.stavkaGOFlag = true;
        }

        @JavascriptInterface
        public void showDialogConnection() {
            // Each call makes a new dialog and overwrites the field, so closeDialogConnection
            // dismisses only the most recent one. The next-bet pair below works the same way.
            dialogIntCon = new DialogIntCon();
            dialogIntCon.show(getFragmentManager(), "Hi");
        }

        @JavascriptInterface
        public void closeDialogConnection(){
            dialogIntCon.dismiss();
        }

        @JavascriptInterface
        public void showDialogNextBet(){
            dialogNextBet = new DialogNextBet();
            dialogNextBet.show(getFragmentManager(), "Hi");
        }

        @JavascriptInterface
        public void closeDialogNextBet(){
            dialogNextBet.dismiss();
        }
    }

    /**
     * Функция установки WebView
     */

    public void installWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocusFromTouch();

        String newUA = "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0";
        webSettings.setUserAgentString(newUA);
        webSettings.setAppCacheEnabled(true);
        // Registered before the first loadUrl, so the scripts of that first page can reach
        // window.android.
        webView.addJavascriptInterface(new WebAppInterface(this), "android");

        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new MyWebViewClient(progressBar));
        // Page alerts are shown as native dialogs. result.cancel() is called at once, so the page
        // script goes on without waiting for OK.
        webView.setWebChromeClient(new WebChromeClient() {
            // поведение диалога
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(message)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })                 // установка текста кнопки
                        .show(); //показываем
                result.cancel();
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Функция установки WebViewDecktop
     */
    public void installWebViewDecktop() {
        // This view is never shown as the landing page: it gets a different desktop user agent,
        // the bridge and DOM storage.
        WebSettings webSettings = webViewDesktop.getSettings();
        String newUA = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
        webViewDesktop.getSettings().setUserAgentString(newUA);
        webSettings.setUserAgentString(newUA);

        // This local url hides the static field, so the desktop view always loads the fixed
        // platform page, whatever the locale.
        String url = "https://olymptrade.com/platform";
        webViewDesktop.addJavascriptInterface(new WebAppInterface(this), "android");

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The client injects the data-reading scripts after every load; see MyWebDecktopClient.
        webViewDesktop.setWebViewClient( new MyWebDecktopClient());
        webViewDesktop.loadUrl(url);
    }

    public class MyWebViewClient extends WebViewClient {

        private ProgressBar progressBar;

        /**
         * The bar is made visible when the client is built, and onPageFinished hides it.
         */
        public MyWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
        }

        // Страницы платформы (и её поддоменов) остаются здесь, с мостом android; другие сайты открывает браузер
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            // Here url is MainActivity.url, because the parameter is named link. Putting a dot in
            // front of both hosts matches the host itself and its subdomains, but not look-alikes:
            // with url's host h, "m.h" becomes ".m.h", which ends with ".h", while "xh" becomes
            // ".xh", which does not. Links that do not start with http, such as file: or
            // javascript:, also stay inside.
            if (!link.startsWith("http") || ("." + Uri.parse(link).getHost()).endsWith("." + Uri.parse(url).getHost())) return false;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // While the bot is stopped, every new page in webView reloads the desktop view, which
            // makes its five scripts run again.
            if (botRunning == false) {
                    webViewDesktop.reload();
                    webView.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/deleteBtn.js"));
            }
            }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // lang is recomputed from the locale, so the error page matches the current language.
            lang =  Locale.getDefault().getLanguage().indexOf("ru") >= 0 ? "ru" : "en";
            // Only failures of the main frame switch to the error page; failed sub-resources leave
            // the page as it is. The back handlers then refuse to return to this page.
            if (request.isForMainFrame()) webView.loadUrl("file:///android_asset/errorPage_" + lang + ".html");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            this.progressBar.setVisibility(View.GONE);

            // These two scripts run after every finished load, including the local waiting and
            // error pages.
            webView.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/deleteRegPart.js"));
            webView.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/deleteBtn.js"));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    public class MyWebDecktopClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String url = "https://olymptrade.com/platform";
            Log.i("JsServiceLogs", "Ошибка  MyWebDecktopClient");
            // A failed main frame reloads the fixed platform page. Failed sub-resources only log a
            // message.
            if (request.isForMainFrame()) webViewDesktop.loadUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Every finished load runs these five scripts again in this order, including the
            // reloads asked for by the balance switcher and by onPageStarted.
            webViewDesktop.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/getAffilateId.js"));
            webViewDesktop.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/getIsDemo.js"));
            webViewDesktop.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/deleteDecktopUI.js"));
            webViewDesktop.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/getAvPairs.js"));
            webViewDesktop.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(), "js/getUserBalance.js"));
        }
    }

    /**
     * Returns the static field, which stays null until onCreate has bound it.
     */
    public static WebView getWebView() {
        return webView;
    }
}
