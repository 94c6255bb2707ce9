/*
 * Loads a text asset bundled with the app, named by codeOpen, through the context's AssetManager
 * and returns its whole content as one string.
 */
package com.torvozo.tfbgroup.olympbot;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsReader {

    public static String read(Context mContext, String codeOpen) {
        BufferedReader reader = null;
        String code = "";
        AssetManager asset = mContext.getAssets();
        try {
            reader = new BufferedReader(new InputStreamReader(asset.open(codeOpen)));

            // read the whole asset, joining the lines without separators
            String mLine;
            // Lines are appended with no separator, so an asset holding "a" and "b" on two lines
            // yields "ab", and each append copies the text built so far.
            while ((mLine = reader.readLine()) != null) {
                code = code + mLine;
            }
        } catch (IOException e) {
            // return whatever was read so far
        } finally {
            // Closing happens in finally, so the asset stream is released even after a read error;
            // an exception from close itself is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }


        return (code);
    }
}
