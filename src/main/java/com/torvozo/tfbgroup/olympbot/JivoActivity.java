/*
 * Shows the support chat page in a web view and links the bottom bar to the other screens.
 * onCreate loads the chat page with JavaScript on and marks the fourth bar item as current. It
 * then installs a listener that starts MainActivity, BotConfigActivity or InstructionActivity with
 * no transition animation. Settings opens only when two static flags of MainActivity are both
 * true; until then a toast asks the user to wait for the platform.
 */
package com.torvozo.tfbgroup.olympbot;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/*Чат поддержки*/
public class JivoActivity extends AppCompatActivity {
    /**
     * Chat page address loaded into the web view; ScreensTest compares the loaded URL with this
     * field.
     */
    static final String url = "https://widget.jivosite.com/widget/YOUR_WIDGET_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jivo);

        WebView webView = (WebView) findViewById(R.id.webView_jivo);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps links followed inside this view rather than handing
        // them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_toolbar);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        // Index 3 is the fourth menu item, checked so the bar shows this screen as the current
        // one.
        bottomNavigationView.getMenu().getItem(3).setChecked(true);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.platform:
                                Intent platform = new Intent(JivoActivity.this, MainActivity.class);
                                // The extra "FromApp" is sent as 0; ScreensTest reads it back with
                                // a default of -1 to prove it was set.
                                platform.putExtra("FromApp", 0);
                                startActivity(platform);
                                // Passing 0 for both animations switches screens with no
                                // transition.
                                overridePendingTransition(0, 0);
                                break;
                            case R.id.setting:
                                // Both static flags must be true; the tests set them through the
                                // page bridge or directly before settings will open.
                                if (MainActivity.avParsFlag && MainActivity.mon_sither_ready) {
                                    Intent setting = new Intent(JivoActivity.this, BotConfigActivity.class);
                                    startActivity(setting);
                                    overridePendingTransition(0, 0);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.platform_loading_message, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.ref:
                                Intent ref = new Intent(JivoActivity.this, InstructionActivity.class);
                                startActivity(ref);
                                overridePendingTransition(0, 0);
                                break;
                        }
                        // Returning false tells the bar not to select the tapped item, so the
                        // fourth item stays checked on this screen.
                        return false;
                    }
                });
    }
}
