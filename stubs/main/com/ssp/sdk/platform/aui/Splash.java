/*
 * Stand-in for the ad SDK's splash ad (the real ad service can't be had here): it shows a plain
 * solid placeholder in the container, reports load and open, counts down 3, 2, 1 a second apart on
 * the main thread, then closes. A click on the skip view closes at once; a click on the
 * placeholder reports onClick. The app and ad ids are taken as given and not checked.
 */
package com.ssp.sdk.platform.aui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ssp.sdk.platform.ai.ISplashListener;

public class Splash {
    private static final int SECONDS = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ISplashListener listener;
    private boolean closed;

    public Splash(final Activity activity, final FrameLayout container, String appId, String adId,
                  TextView skip, ISplashListener listener) {
        this.listener = listener;
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                View ad = new View(activity);
                ad.setBackgroundColor(Color.rgb(0xC0, 0x30, 0x30));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Splash.this.listener.onClick();
                    }
                });
                container.addView(ad, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                Splash.this.listener.onLoadAdSuccess();
                Splash.this.listener.onOpen();
                tick(SECONDS);
            }
        });
    }

    private void tick(final int left) {
        if (closed) {
            return;
        }
        if (left == 0) {
            close();
            return;
        }
        listener.onCountdown(left);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1);
            }
        }, 1000);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        listener.onClose();
    }
}
