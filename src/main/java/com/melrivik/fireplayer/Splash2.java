/*
 * Fetches the list from GetServerUrl.getUrl() with tool.httpGet on a worker thread. It then starts
 * MainActivity on the UI thread with the body as EXTRA_LIST and closes itself.
 */
package com.melrivik.fireplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanmetra.tool;

/**
 * Loading screen: downloads the channel list off the UI thread, then opens MainActivity with it.
 */
public class Splash2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String list = tool.httpGet(GetServerUrl.getUrl());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // httpGet gives null on failure; the toast warns, but MainActivity still
                        // opens and, given a null extra, shows no channels.
                        if (list == null) {
                            CustomToast.showToast(Splash2.this, getString(R.string.list_failed));
                        }
                        Intent intent = new Intent(Splash2.this, MainActivity.class);
                        intent.putExtra(MainActivity.EXTRA_LIST, list);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }).start();
    }
}
