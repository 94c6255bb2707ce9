/*
 * Runs the bot settings screen. It binds the input fields, checkboxes, strategy radio group and
 * two spinners, restores their saved values from the activity's private preferences, and writes
 * each change back as a string. Holding a +/- button starts a ButtonThread, which posts step
 * messages to HandlerListner on the handler's thread; the handler changes the min-percent or
 * balance field and saves it, and one AtomicBoolean per press tells the thread when to stop. Start
 * reads every input into InstallParametrs, copies the values into JsService's static fields and
 * starts that service. Stop clears MainActivity.botRunning, re-enables the account switch and
 * stops the service.
 */
package com.torvozo.tfbgroup.olympbot;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;

public class BotConfigActivity extends AppCompatActivity {

    /**
     * Static, so every instance of this activity shares it; onCreate replaces it each time with an
     * adapter over MainActivity.avPars.
     */
    public static ArrayAdapter<String> adpBinpara;

    public ImageButton minPercentPlusValue, minPercentMinusValue;
    public ImageButton userBalancePlusValue, userBalanceMinusValue;
    public ImageButton btnStart, btnStop;
    public EditText editMinPercentValue, editUserBalanceValue, editBetValue;
    public RadioGroup rgStrategy;
    public CheckBox alMinPerc, alUserBalance, alMaxPara;
    public Spinner spTime;
    public Spinner spBinpara;
    /**
     * Comes from getPreferences(MODE_PRIVATE), so it is private to this activity. Every stored
     * value is a string, including checkbox states ("1"/"0") and the strategy ("1".."3").
     */
    SharedPreferences sPref;
    /**
     * Message codes that ButtonThread sends and HandlerListner switches on; each one names a field
     * and a step direction.
     */
    final int btnMinPersentValuePlus = 1;
    final int btnMinPersentValueMinus = 2;
    final int btnUserBalanceValuePlus = 3;
    final int btnUserBalanceValueMinus = 4;
    /**
     * Id of the notification that the Stop listener cancels.
     */
    public static final int notifReCode = 1;
    /**
     * Preference keys. Each checkbox and the radio group get a checkBoxChanger or
     * radioGroupChanger that holds its key.
     */
    final String editBetValueSaver = "editBetValue";
    final String editPercentValueSaver = "editPercentValue";
    final String editBalanceValueSaver = "editBalanceValue";
    final String cbBinPar = "cbBinPar";
    final String rbStrategy = "cbStrategy";
    final String cbMinPerc = "cbMinPerc";
    final String cbBalance = "cbBalance";
    public static String MainParametrs;

    /**
     * Built with the activity, so it is bound to the looper of the thread that creates the
     * activity.
     */
    public Handler mHandler = new HandlerListner();
    String VIEW_LOG_TAG = "TAG";
    /**
     * The flag of the latest press of a +/- button: ACTION_DOWN makes a new one, the ButtonThread it
     * starts loops while it is true, and that button's release clears it.
     */
    AtomicBoolean actionDownFlag = new AtomicBoolean(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bot_setting);


        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_toolbar);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        // Item 1 is marked checked so that this screen's own tab shows as the current one.
        bottomNavigationView.getMenu().getItem(1).setChecked(true);

        // Each tab opens another activity with no transition animation. Returning false keeps the
        // selection on this screen's tab.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.platform:
                        Intent platform = new Intent(BotConfigActivity.this, MainActivity.class);
                        platform.putExtra("FromApp", 0);
                        startActivity(platform);
                        overridePendingTransition(0, 0);
                        break;
                    case R.id.ref:
                        Intent ref = new Intent(BotConfigActivity.this, InstructionActivity.class);
                        startActivity(ref);
                        overridePendingTransition(0, 0);
                        break;
                    case R.id.help:
                        Intent help = new Intent(BotConfigActivity.this, JivoActivity.class);
                        startActivity(help);
                        overridePendingTransition(0, 0);
                        break;
                }
                return false;
            }
        });

        minPercentPlusValue = (ImageButton) findViewById(R.id.plus_minPersent_value);
        minPercentMinusValue = (ImageButton) findViewById(R.id.minus_minPersent_value);
        editMinPercentValue = (EditText) findViewById(R.id.edit_minPersent_value);
        userBalancePlusValue = (ImageButton) findViewById(R.id.plus_userBalance_value);
        userBalanceMinusValue = (ImageButton) findViewById(R.id.minus_userBalance_value);
        editUserBalanceValue = (EditText) findViewById(R.id.edit_userBalance_value);
        editBetValue = (EditText) findViewById(R.id.edit_bet_value);

        btnStart = (ImageButton) findViewById(R.id.btn_start);
        btnStop = (ImageButton) findViewById(R.id.btn_stop);
        alMaxPara = (CheckBox) findViewById(R.id.chbAllowPara);
        alMinPerc = (CheckBox) findViewById(R.id.chMinPersent);
        alUserBalance = (CheckBox) findViewById(R.id.chUserBalance);
        rgStrategy = (RadioGroup) findViewById(R.id.radioGroup);
        spTime = (Spinner) findViewById(R.id.spTime);
        // Each +/- button gets its own OnTouchButtonListner, so each listener only ever sets the
        // direction flag of its own button.
        minPercentPlusValue.setOnTouchListener(new OnTouchButtonListner());
        minPercentMinusValue.setOnTouchListener(new OnTouchButtonListner());
        userBalancePlusValue.setOnTouchListener(new OnTouchButtonListner());
        userBalanceMinusValue.setOnTouchListener(new OnTouchButtonListner());
        // The watchers are attached before getSaverValue fills the fields below. The restore
        // therefore runs each watcher once, which checks the text and writes it back to
        // preferences; for example, the default "30" for the bet is saved on first launch.
        editMinPercentValue.addTextChangedListener(new editMinPercentWather(editMinPercentValue));
        editBetValue.addTextChangedListener(new editBetValueWather(editBetValue));
        editUserBalanceValue.addTextChangedListener(new editUserBalanceValueWather(editUserBalanceValue));
        btnStart.setOnClickListener(new OnClickStartListner());
        btnStop.setOnClickListener(new OnClickStopListner());


        // This is the same view as spTime.
        Spinner spinner = (Spinner) findViewById(R.id.spTime);
        // Создаём адаптер из ресурса со значениями времени
        ArrayAdapter<CharSequence> adpTime = ArrayAdapter.createFromResource(this, R.array.time_values_array, android.R.layout.simple_spinner_item);
        // Определяем разметку для использования при выборе элемента
        adpTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Применяем адаптер к элементу spinner
        spinner.setAdapter(adpTime);

        spBinpara = (Spinner) findViewById(R.id.spBinPara);
            // Rows and drop-down items are centred. The casts hold because simple_spinner_item and
            // simple_spinner_dropdown_item are TextView layouts.
            adpBinpara = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, MainActivity.avPars) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextSize(16);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    return v;
                }

                public View getDropDownView(int position, View convertView, ViewGroup parent)
                {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    return v;
                }
            };

            // Определяем разметку для использования при выборе элемента
            adpBinpara.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Применяем адаптер к элементу spinner
            spBinpara.setAdapter(adpBinpara);


        // A default is used only when a key is missing or stored as empty text: 30 for the bet, 60
        // for min percent and 9000 for the balance.
        sPref = getPreferences(MODE_PRIVATE);
        getSaverValue(editBetValueSaver, "30", editBetValue);
        getSaverValue(editPercentValueSaver, "60", editMinPercentValue);
        getSaverValue(editBalanceValueSaver, "9000", editUserBalanceValue);
        // The listeners are set before the restore below. When a restored state differs from the
        // current one, the changer fires and writes it back; an unchanged state writes nothing.
        alUserBalance.setOnCheckedChangeListener(new checkBoxChanger(cbBalance));
        alMinPerc.setOnCheckedChangeListener(new checkBoxChanger(cbMinPerc));
        alMaxPara.setOnCheckedChangeListener(new checkBoxChanger(cbBinPar));

        String alBalanceSaver = sPref.getString(cbBalance,"");
        String alMinPercSaver = sPref.getString(cbMinPerc,"");
        String alBinPara = sPref.getString(cbBinPar,"");

        // With no saved value, the balance checkbox defaults to unchecked and the other two
        // default to checked.
        checkBoxSwitger(alBalanceSaver, alUserBalance, false);
        checkBoxSwitger(alMinPercSaver, alMinPerc, true);
        checkBoxSwitger(alBinPara, alMaxPara, true);

        // Same order as the checkboxes: listener first, then restore. An empty value selects
        // strategy 1, which is then saved as "1" if the group was not already on it.
        rgStrategy.setOnCheckedChangeListener(new radioGroupChanger(rbStrategy));
        String rbStrategySaver = sPref.getString(rbStrategy,"");
        radioGroupSwitger(rbStrategySaver, rgStrategy);
    }

    /**
     * Writes the field's current text under key s and commits synchronously. The editor must come
     * from sPref.edit().
     */
    public void setSaverValue(SharedPreferences.Editor ed, String s, EditText editTxt) {
        sPref = getPreferences(MODE_PRIVATE);
        ed.putString(s, editTxt.getText().toString());
        ed.commit();
    }

    /**
     * Empty text from preferences counts as "not saved", so value is shown instead; a missing key
     * gives "", and the field shows, for example, "60".
     */
    public void getSaverValue(String strSaver, String value, EditText et){
        String str = sPref.getString(strSaver,"");
        if (str.equals("")){
            et.setText(value);
        }else {
            et.setText(str);
        }
    }

    /**
     * Maps a stored "1" to checked, "0" to unchecked and "" to def. Any other string leaves the
     * checkbox as it is.
     */
    public void checkBoxSwitger(String text, CheckBox cb, boolean def){

        switch (text){
            case "":
                cb.setChecked(def);break;
            case "1":
                cb.setChecked(true);break;
            case "0":
                cb.setChecked(false);break;
        }

    }

    /**
     * Both "" and "1" select the first strategy. Any other string leaves the group unchanged.
     */
    public void radioGroupSwitger(String text, RadioGroup rb){

        switch (text){
            case "":
                rb.check(R.id.rbStrategy1);break;
            case "1":
                rb.check(R.id.rbStrategy1);break;
            case "2":
                rb.check(R.id.rbStrategy2);break;
            case "3":
                rb.check(R.id.rbStrategy3);break;
        }

    }

    /**
     * Saves its checkbox as "1" or "0" under the key given at construction, on every change.
     */
    public class checkBoxChanger implements CheckBox.OnCheckedChangeListener {

        String str;

        checkBoxChanger (String s){str = s;}

        @Override
        public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
            sPref = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            if (isChecked) {
                ed.putString(str, "1");
                ed.commit();
            }
            else {
                ed.putString(str, "0");
                ed.commit();
            }
        }

    }

    /**
     * Saves the chosen strategy button as "1", "2" or "3". Any other checked id, such as -1 when
     * the group is cleared, writes nothing.
     */
    public class radioGroupChanger implements RadioGroup.OnCheckedChangeListener {

        String str;


        radioGroupChanger (String s){str = s;}

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

            sPref = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            switch (checkedId){
                case R.id.rbStrategy1:ed.putString(str, "1");ed.commit();break;
                case R.id.rbStrategy2:ed.putString(str, "2");ed.commit();break;
                case R.id.rbStrategy3:ed.putString(str, "3");ed.commit();break;
            }
        }

    }

    public class editMinPercentWather implements TextWatcher {

        EditText et;

        editMinPercentWather(EditText edit){
            et = edit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Accepts 10..90 inclusive, the same range minPersentValueFilter clamps to. An
         * out-of-range value, empty or non-integer text is flagged and not saved.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Examples: "5" or "95" is flagged, "60" clears the error and is saved, and ""
                // throws and is flagged.
                if (Integer.parseInt(et.getText().toString()) < 10 || Integer.parseInt(et.getText().toString()) > 90) {
                    et.setError(getString(R.string.editMinPerc_error));
                } else {
                    et.setError(null);
                    SharedPreferences.Editor ed = sPref.edit();
                    // Only text in range gets this far. The step buttons clamp to the same range,
                    // so both paths store min percent values within 10..90.
                    setSaverValue(ed, editPercentValueSaver, et);
                }
            }catch (NumberFormatException e){
                et.setError(getString(R.string.editMinPerc_error));
            }
        }
    }

    public class editUserBalanceValueWather implements TextWatcher {

        EditText et;

        editUserBalanceValueWather (EditText edit){
            et = edit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Values of 1 or more are saved; lower values and non-integer text are flagged.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Examples: "0" or "-3" is flagged and "9000" is saved. Because the text is parsed
                // as an int, a decimal such as "1.5" is flagged too, while InstallParametrs reads
                // this field as a float.
                if (Integer.parseInt(et.getText().toString()) < 1) {
                    et.setError(getString(R.string.editBalance_error));
                } else {
                    et.setError(null);

                    SharedPreferences.Editor ed = sPref.edit();

                    setSaverValue(ed, editBalanceValueSaver, et);
                }
            }catch (NumberFormatException e){
                et.setError(getString(R.string.editBalance_error));
            }


        }
    }

    public class editBetValueWather implements TextWatcher {

        EditText et;

        editBetValueWather (EditText edit){
            et = edit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Same rule: 1 or more is saved; lower values and non-integer text are flagged.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Examples: "30" is saved and "0" is flagged. A number beyond int range throws
                // NumberFormatException and is flagged as well.
                if (Integer.parseInt(et.getText().toString()) < 1) {
                    et.setError(getString(R.string.editBetVal_error));
                } else {
                    et.setError(null);

                    SharedPreferences.Editor ed = sPref.edit();

                    setSaverValue(ed, editBetValueSaver, et);
                }

            }catch (NumberFormatException e){
                et.setError(getString(R.string.editBetVal_error));
            }
        }

    }

    public class OnClickStartListner implements ImageButton.OnClickListener {
        @Override
            public void onClick(View v) {
            Log.i("MyLogs", "MainActivity.userBalance = " + MainActivity.userBalance);
            Log.i("MyLogs", "MainActivity.blLesesne = " + MainActivity.blLesesne);
                // Pressing Start again while the bot runs only shows a toast; nothing is re-read
                // or restarted.
                if (MainActivity.botRunning){
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.robot_already_started, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else if (MainActivity.blLesesne && Float.parseFloat(MainActivity.userBalance) > 1 || MainActivity.isDemo) {

                    // Reads every input now. A field without a whole number, which its watcher
                    // flags, keeps the bot off; a spinner item without the expected format throws.
                    InstallParametrs parametrs;
                    try {
                        parametrs = new InstallParametrs();
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The running flag is set only after parsing succeeds, so a failed parse
                    // leaves the bot stopped and Start can be pressed again.
                    MainActivity.botRunning = true;
                    // Every value is copied into JsService's static fields before startService is
                    // called.
                    JsService.binpara = parametrs.binpara;
                    JsService.stavkaValue = parametrs.bet;
                    JsService.duration = parametrs.time;
                    JsService.strategy = parametrs.strategy;
                    JsService.allowMaxWinPercent = parametrs.allowMaxWinPercent;
                    JsService.minPerc = parametrs.minPerc;
                    JsService.userBalance = parametrs.userBalance;
                    JsService.minPercValue = parametrs.minPercValue;
                    JsService.userBalanceValue = parametrs.userBalanceValue;
                    JsService.real = parametrs.real;
                    // Disables the account switch (mon_swither) while the bot runs; Stop
                    // re-enables it.
                    for (int i = 0; i < MainActivity.mon_swither.getChildCount(); i++) {
                        MainActivity.mon_swither.getChildAt(i).setEnabled(false);
                        MainActivity.mon_swither.getChildAt(i).setClickable(false);
                    }
                    Intent serviceintent = new Intent(getApplicationContext(), JsService.class);
                    startService(serviceintent);
                    // After starting the service, the screen returns to MainActivity.
                    Intent intent = new Intent(BotConfigActivity.this, MainActivity.class);
                    startActivity(intent);
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.robot_starting, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    // Shown when neither start condition holds. "missiles" is only the fragment
                    // tag.
                    DialogLicense dl = new DialogLicense();
                    dl.show(getFragmentManager(), "missiles");

                }
            }
        }

    /**
     * Holds all settings, read from the views in the constructor. The constructor throws on a
     * field that is not a number, so no partly filled object reaches the caller.
     */
    public class InstallParametrs {
        int bet;
        boolean allowMaxWinPercent, minPerc,userBalance;
        int time;
        int strategy;
        int minPercValue;
        float userBalanceValue;
        String binpara;
        /**
         * Stays false unless the real_money button of MainActivity.mon_swither is checked.
         */
        boolean real = false;

        InstallParametrs() {

            // The bet is parsed first, so an invalid bet throws before any other view is read.
            bet = Integer.parseInt(editBetValue.getText().toString());
            if(alMaxPara.isChecked()){
                allowMaxWinPercent = true;
            } else{
                allowMaxWinPercent=false;
            }

            if(alMinPerc.isChecked()){
                minPerc = true;
            } else {
                minPerc=false;
            }

            if(alUserBalance.isChecked()){
                userBalance = true;
            }else {
                userBalance = false;
            }

            String spPara = (spBinpara.getSelectedItem().toString());
            // Keeps the text up to three characters before the first '%'. For "ABCDEFG 85%" the
            // '%' is at index 10, so indices 0..6 remain, which is "ABCDEFG".
            binpara = spPara.substring(0,spPara.indexOf("%")-3);

            String spTimer = spTime.getSelectedItem().toString();
            // Parses the integer text before the first space; an item "5 ..." gives 5.
            time = Integer.parseInt(spTimer.substring(0,spTimer.indexOf(' ')));

            // strategy keeps its default 0 if no button is checked.
            switch(rgStrategy.getCheckedRadioButtonId())
            {
                case R.id.rbStrategy1:
                    strategy = 1;
                    break;
                case R.id.rbStrategy2:
                    strategy = 2;
                    break;
                case R.id.rbStrategy3:
                    strategy = 3;
                    break;
            }

            // minPercValue is parsed as an int and userBalanceValue as a float, so "9000" gives
            // 9000.0.
            minPercValue = Integer.parseInt(editMinPercentValue.getText().toString());
            userBalanceValue=Float.parseFloat(editUserBalanceValue.getText().toString());

            switch (MainActivity.mon_swither.getCheckedRadioButtonId()){
                case R.id.real_money:
                    real=true;
                    break;
            }

        }

        /**
         * Puts all chosen values into one multi-line string. Some labels differ from the field
         * names: userBalance appears as acountMoney and userBalanceValue as acountMoneyValue.
         */
        public String toString() {
            return "Выбраны:" +
                    "\nbet =" + bet +
                    "\nbinpara =" + binpara +
                    "\ntime =" + time +
                    "\nallowMaxWinPercent =" + allowMaxWinPercent +
                    "\nstrategy =" + strategy +
                    "\nacountMoney =" + userBalance +
                    "\nminPercValue =" + minPercValue +
                    "\nacountMoneyValue =" + userBalanceValue +
                    "\nreal = " + real;
        }
    }

    /**
     * Clamps into 10..90: 91 gives 90, 9 gives 10, and 55 stays 55.
     */
    public int minPersentValueFilter (int i){
        if(i>90){
            i=90;
        }
        if(i<10){
            i=10;
        }
        return i;
    }

    /**
     * Caps the value at 99999999 only. There is no lower bound, so a step down from 0 gives -1.
     */
    public int userBalanceValueFilter(int i){
        if(i>99999999){
            i=99999999;
        }
        return i;
    }

    //Кнапки "Стоп"
    public class OnClickStopListner implements ImageButton.OnClickListener {
        @Override
        public void onClick(View v) {
            // The flag is cleared first, so Start is accepted again after this.
            MainActivity.botRunning = false;
            for (int i = 0; i < MainActivity.mon_swither.getChildCount(); i++) {
                MainActivity.mon_swither.getChildAt(i).setEnabled(true);
                MainActivity.mon_swither.getChildAt(i).setClickable(true);
            }
            // Runs the script from the asset js/Mws2GO.js in MainActivity's desktop WebView
            // through a javascript: URL.
            MainActivity.webViewDesktop.loadUrl("javascript:" + AssetsReader.read(getApplicationContext(),"js/Mws2GO.js"));
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.robot_stoped), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Cancels the notification with id notifReCode (1), then stops JsService.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(JsService.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifReCode);
            Intent intent = new Intent(getApplicationContext(), JsService.class);
            stopService(intent);
        }
    }

    /**
     * Auto-repeat for a held +/- button. It sends one message at once, then repeats with a
     * shrinking pause until the flag of its press is cleared.
     */
    class ButtonThread extends Thread {
        /**
         * These flags choose which messages this thread sends. They are copied from the touch
         * listener, which only ever sets the flag of its own button.
         */
        boolean minPersentValuePlus;
        boolean minPersentValueMinus;
        boolean userBalanceValuePlus;
        boolean userBalanceValueMinus;
        /**
         * Takes the flag that is current at construction. OnTouchButtonListner installs a new flag
         * just before it creates the thread, so this is the flag of this press.
         */
        final AtomicBoolean pressFlag = actionDownFlag;

        public ButtonThread(boolean minPersentValuePlus, boolean minPersentValueMinus, boolean userBalanceValuePlus, boolean userBalanceValueMinus) {
            this.minPersentValuePlus = minPersentValuePlus;
            this.minPersentValueMinus = minPersentValueMinus;
            this.userBalanceValuePlus = userBalanceValuePlus;
            this.userBalanceValueMinus = userBalanceValueMinus;
        }

        @Override
        public void run() {
            // Worked trace: the first round sends at once and then sleeps 250 ms, the next pauses
            // are 200, 150 and 100 ms, and every pause from the fifth on is 50 ms, because 50 is
            // not reduced further.
            int delay = 300;
            while (pressFlag.get()) {
                try {
                    if (minPersentValuePlus) {

                        mHandler.sendEmptyMessage(btnMinPersentValuePlus);
                    }
                    if (minPersentValueMinus) {

                        mHandler.sendEmptyMessage(btnMinPersentValueMinus);
                    }
                    if (userBalanceValuePlus) {

                        mHandler.sendEmptyMessage(btnUserBalanceValuePlus);
                    }
                    if (userBalanceValueMinus) {

                        mHandler.sendEmptyMessage(btnUserBalanceValueMinus);
                    }
                    if (delay > 50) {
                        delay -= 50;
                    }
                    // Sending happens before the sleep. A release during the sleep ends the loop
                    // at the next check without another send. Interrupts are swallowed, so
                    // clearing the flag is the only way out.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                }
            }
        }

    }

    /**
     * Created through the field initializer of mHandler, so messages from ButtonThread are handled
     * on that handler's looper rather than on the sending thread.
     */
    public class HandlerListner extends Handler {
        /**
         * Runs on the main thread. Each message steps a field by 1 and saves the clamped result;
         * setText also fires that field's watcher. A field without integer text takes no step.
         */
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case btnMinPersentValuePlus:
                        // Example: "60" becomes 61. "90" becomes 91 and is clamped back to 90, so
                        // the text is rewritten unchanged.
                        int i = Integer.parseInt(editMinPercentValue.getText().toString());
                        i++;
                        editMinPercentValue.setText("" + minPersentValueFilter(i));

                        SharedPreferences.Editor edPl = sPref.edit();

                        setSaverValue(edPl, editPercentValueSaver, editMinPercentValue);

                        break;
                    case btnMinPersentValueMinus:
                        int i2 = Integer.parseInt(editMinPercentValue.getText().toString());
                        i2--;
                        // Example: "10" minus one clamps back to 10.
                        editMinPercentValue.setText("" + minPersentValueFilter(i2));

                        SharedPreferences.Editor edMin = sPref.edit();

                        setSaverValue(edMin, editPercentValueSaver, editMinPercentValue);

                        break;
                    case btnUserBalanceValuePlus:
                        int i3 = Integer.parseInt(editUserBalanceValue.getText().toString());
                        i3++;
                        // The only limit on this step up is the 99999999 cap.
                        editUserBalanceValue.setText("" + userBalanceValueFilter(i3));

                        SharedPreferences.Editor etPl = sPref.edit();

                        setSaverValue(etPl, editBalanceValueSaver, editUserBalanceValue);

                        break;

                    case btnUserBalanceValueMinus:
                        int i4 = Integer.parseInt(editUserBalanceValue.getText().toString());
                        i4--;
                        // There is no lower clamp here: "1" becomes "0", which the balance watcher
                        // then flags.
                        editUserBalanceValue.setText("" + userBalanceValueFilter(i4));

                        SharedPreferences.Editor etMin = sPref.edit();

                        setSaverValue(etMin, editBalanceValueSaver, editUserBalanceValue);
                        break;

                }
            } catch (NumberFormatException e) {
                // the watcher has flagged the field; the step waits for a number
            }
        }
    }

    /**
     * Touch listener for one +/- button. It starts a repeat thread on press and stops it on
     * release or cancel.
     */
    public class OnTouchButtonListner implements ImageButton.OnTouchListener {

        boolean minPersentValuePlus = false;
        boolean minPersentValueMinus = false;
        boolean userBalanceValuePlus = false;
        boolean userBalanceValueMinus = false;
        /**
         * Points at the flag of the latest press made through this listener; ACTION_UP and
         * ACTION_CANCEL clear that flag.
         */
        AtomicBoolean pressFlag = actionDownFlag;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The button is identified on every event. With one listener per button, only that
            // button's flag is ever set.
            switch (v.getId()) {
                case R.id.minus_minPersent_value:
                    minPersentValueMinus = true;
                    break;
                case R.id.plus_minPersent_value:
                    minPersentValuePlus = true;
                    break;
                case R.id.minus_userBalance_value:
                    userBalanceValueMinus = true;
                    break;
                case R.id.plus_userBalance_value:
                    userBalanceValuePlus = true;
                    break;
            }

            switch (event.getAction()) {
                // нажатие
                case MotionEvent.ACTION_DOWN:
                    // A new flag for each press, so a thread of an earlier press ends at its own
                    // release and not at this one.
                    pressFlag = actionDownFlag = new AtomicBoolean(true);
                    v.setPressed(true);

                    // The thread is built after the new flag is set, so its field initializer
                    // picks up this press's flag.
                    Thread first = new ButtonThread(minPersentValuePlus, minPersentValueMinus, userBalanceValuePlus, userBalanceValueMinus);
                    first.start();
                    break;
                case MotionEvent.ACTION_UP:

                    Log.i(VIEW_LOG_TAG, "Stop  Touching");
                    // Clears only this listener's latest flag, which ends the thread of this
                    // press.
                    pressFlag.set(false);
                    v.setPressed(false);
                    break;

                // A cancelled gesture, such as a parent view taking over the touch stream, ends
                // the repeat the same way a release does.
                case MotionEvent.ACTION_CANCEL:
                    Log.i(VIEW_LOG_TAG, "Stop  Touching");
                    v.setPressed(false);
                    pressFlag.set(false);
                    break;
            }
            // Returning true consumes every event, so this listener also receives the ACTION_UP or
            // ACTION_CANCEL that follows its ACTION_DOWN.
            return true;
        }

    }
}//BotConfigActivity extends AppCompatActivity
