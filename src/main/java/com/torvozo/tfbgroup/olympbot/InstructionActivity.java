/*
 * Instructions screen with two actions and the bottom navigation. Registration loads a sign-up
 * page, chosen by locale, into MainActivity's shared web view and returns to MainActivity. Deposit
 * opens the recharge page in an external app through ACTION_VIEW. Both are refused with a toast
 * while MainActivity.botRunning is true. The bottom bar switches to the main screen, to the bot
 * settings once MainActivity reports it is ready, or to the help chat.
 */
package com.torvozo.tfbgroup.olympbot;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Locale;

public class InstructionActivity extends AppCompatActivity {
    Button btnBlc, btnReg;
    LinearLayout goback;
    /**
     * The two URLs differ only in the lang parameter; onCreate picks one from the device locale.
     */
    String ru = "https://static.olymptrade.com/lands/affiliate-new-form/index.html?lang=ru&dark=false&square=true&horizontal=false&subid1=&subid2=&affiliate_id=YOUR_AFFILIATE_ID&lref=affiliate&lrefch=affiliate&af_siteid=affiliate-new-form";
    String en = "https://static.olymptrade.com/lands/affiliate-new-form/index.html?lang=en&dark=false&square=true&horizontal=false&subid1=&subid2=&affiliate_id=YOUR_AFFILIATE_ID&lref=affiliate&lrefch=affiliate&af_siteid=affiliate-new-form";


    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        btnBlc = (Button) findViewById(R.id.btnDep);
        btnReg = (Button) findViewById(R.id.btnReg);
        // indexOf gives the position of "ru" in the language code, or -1 when absent: "ru" gives 0
        // and selects the Russian page, while "en" gives -1 and selects the English one.
        int languageCode = Locale.getDefault().getLanguage().indexOf("ru");
        url = (languageCode >= 0) ? ru : en;

        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is a static owned by MainActivity; while it is true nothing is loaded
                // and only the explanatory toast appears.
                if (MainActivity.botRunning) {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.robot_start_stop_reg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.loading_msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The page is loaded into the static web view before MainActivity is brought
                    // up, so MainActivity.webView must already exist or this throws.
                    MainActivity.webView.loadUrl(url);
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);

                }
            }
        });
        btnBlc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.botRunning) {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.robot_start_stop_balance, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    Toast toast = Toast.makeText(getApplicationContext(), R.string.use_browser, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // Unlike registration, this page leaves the app; if no app handles
                    // ACTION_VIEW, startActivity throws ActivityNotFoundException.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://olymptrade.com/cabinet#tab=recharge"));
                    startActivity(browserIntent);

                }

            }
        });


        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_toolbar);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        // The highlighted tab is chosen by position, so reordering the menu resource changes which
        // tab appears active.
        bottomNavigationView.getMenu().getItem(2).setChecked(true);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.platform:
                                Intent platform = new Intent(InstructionActivity.this, MainActivity.class);
                                // FromApp is passed as 0 for MainActivity to read, and
                                // overridePendingTransition(0, 0) makes every tab switch happen
                                // without animation.
                                platform.putExtra("FromApp", 0);
                                startActivity(platform);
                                overridePendingTransition(0, 0);
                                break;
                            case R.id.setting:

                                // Settings open only after MainActivity has set avParsFlag and
                                // mon_sither_ready, the latter on handler message 2; until then a
                                // toast asks the user to wait.
                                if (MainActivity.avParsFlag && MainActivity.mon_sither_ready) {
                                    Intent setting = new Intent(InstructionActivity.this, BotConfigActivity.class);
                                    startActivity(setting);
                                    overridePendingTransition(0, 0);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.platform_loading_message, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.help:

                              Intent help = new Intent(InstructionActivity.this, JivoActivity.class);
                                startActivity(help);
                                overridePendingTransition(0, 0);
                                break;
                        }
                        // Returning false tells BottomNavigationView not to mark the tapped item
                        // as selected, so the highlight stays on item 2 while the next activity
                        // opens.
                        return false;
                    }

                }
        );
    }

}
