/*
 * Not a check but a printout: it starts MainActivity as a launch would and prints the URLs loaded
 * into both web views, the licence text, each account button with its checked state, and the
 * bottom-bar titles with the checked one marked. It does not extend AppCase, so no statics are
 * reset first.
 */
package com.torvozo.tfbgroup.olympbot;

import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/* Starts the app as the phone does (Robolectric is the host) and prints what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // setup runs create, start and resume, the same sequence as a real launch.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("mobile page:  " + shadowOf((WebView) a.findViewById(R.id.webView_main)).getLastLoadedUrl());
        System.out.println("desktop page: " + shadowOf((WebView) a.findViewById(R.id.webView_dectop)).getLastLoadedUrl());
        System.out.println("licence:      '" + ((TextView) a.findViewById(R.id.userStatusId)).getText() + "'");
        for (int id : new int[]{R.id.fake_money, R.id.real_money}) {
            RadioButton b = a.findViewById(id);
            System.out.println("account:      " + b.getText() + " checked=" + b.isChecked());
        }
        Menu menu = ((BottomNavigationView) a.findViewById(R.id.include)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("bottom bar:   " + menu.getItem(i).getTitle() + (menu.getItem(i).isChecked() ? " (checked)" : ""));
        }
    }
}
