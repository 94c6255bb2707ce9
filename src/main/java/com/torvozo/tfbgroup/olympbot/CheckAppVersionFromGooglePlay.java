/*
 * Checks in the background whether the Play Store lists a newer build and, if so, asks the UI
 * thread to offer an update. doInBackground downloads the store page with Jsoup and returns the
 * text of the softwareVersion element, or an empty string on any failure. onPostExecute runs on
 * the main thread, parses that text as a float and compares it with the built-in "2.0". When the
 * store version is higher, message 8 goes to the handler passed to the constructor.
 */
package com.torvozo.tfbgroup.olympbot;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class CheckAppVersionFromGooglePlay extends AsyncTask<String, Void, String> {
    String strNewVersion;
    Handler mHandler;
    String TAG = "newVersion";
    float fNewVersion;
    float fCurrentVerison;
    DialogPercent dialogPercent;


    CheckAppVersionFromGooglePlay(Handler mHandler) {
        this.mHandler = mHandler;
    }


    @Override
    protected String doInBackground(String... params) {
        Log.d(TAG, "в CheckAppVersion");
        String newVersion = "";
        try {
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=com.torvozo.tfbgroup.olympbot&hl=en")
                    .timeout(10000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();

            // If the page has no such element, first() returns null and the exception from ownText
            // is caught, so the result stays empty.
            Elements elements = doc.select("div[itemprop=softwareVersion]");
            newVersion = elements.first().ownText();
        } catch (Exception e) {

        }
        return newVersion;
    }

    @Override
    protected void onPostExecute(String result) {
        dialogPercent = new DialogPercent();
        strNewVersion = result;

        if (!strNewVersion.isEmpty()) {
            try {
                fNewVersion = Float.parseFloat(strNewVersion);
            } catch (NumberFormatException e) {
                return;
            }
            // Comparison is numeric: a store value of "2.1" gives 2.0 < 2.1 and sends message 8,
            // while "2.0.1" fails to parse and returns before any comparison.
            fCurrentVerison = Float.parseFloat("2.0");
            if (fCurrentVerison < fNewVersion) {
                mHandler.sendEmptyMessage(8);
            }

            Log.d(TAG, "GooglePlay versionName " + fNewVersion);
            Log.d(TAG, "CurrentVersion versionName " + fCurrentVerison);
        }

    }
}
