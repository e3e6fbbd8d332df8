/*
 * Full-screen launch screen that shows a splash ad in containerFL and then opens Splash2. The ad
 * is set up at once when PermissionManagement reports that no permission request is needed, and
 * otherwise after the permission result arrives. canJump ties the ad callbacks to the activity
 * lifecycle, so the move to Splash2 happens only while the activity is in the foreground.
 * onKeyDown returns true for Back and Home.
 */
package com.melrivik.fireplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ssp.sdk.platform.ai.ISplashListener;
import com.ssp.sdk.platform.aui.Splash;

public class SplashActivity extends Activity implements ISplashListener {
    private static final String TAG = "SplashActivity";
    private TextView skipTxt;
    private FrameLayout containerFL;
    private ImageView holderImg;
    private PermissionManagement permissionManagement = null;

    /**
     * Set true on resume or by a first next() call, and cleared in onPause; next() moves on only
     * while it is true.
     */
    private boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, which the platform enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        holderImg = findViewById(R.id.holderImg);

        permissionManagement = new PermissionManagement(this);
        if (!permissionManagement.isNeedRequestPermission()) {
            initSplashAd();
        }
    }

    private Splash initSplashAd() {
        skipTxt = findViewById(R.id.skipTxt);
        containerFL = findViewById(R.id.containerFL);

        // The Splash gets the container, the skip text view and this activity as listener; results
        // come back through the ISplashListener callbacks below.
        Splash splash = new Splash(this, containerFL, "YOUR_APP_ID","YOUR_AD_ID",skipTxt,this);

        return splash;
    }

    @Override
    public void onLoadAdFail(int code, String msg) {
        next();
    }

    @Override
    public void onLoadAdSuccess() {
        // Hides the placeholder image once the ad has loaded.
        holderImg.setVisibility(View.GONE);
    }

    @Override
    public void onOpen() {
        Log.v(TAG, "onAdOpen");
    }

    @Override
    public void onClick() {
        Log.v(TAG, "onAdClick");
    }

    @Override
    public void onClose() {
        Log.v(TAG, "onAdDismissed");
        next();
    }

    @Override
    public void onCountdown(int countdown) {
        // Shows a fixed prefix followed by the remaining countdown.
        skipTxt.setText(String.format("\u70b9\u51fb\u8df3\u8fc7%s",
                String.valueOf(countdown)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: if the ad closes while paused, next() only sets canJump, and this resume then
        // sees true and moves on. On an ordinary resume canJump is false here and just becomes
        // true.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * If canJump is false, the request is recorded so that a later call or onResume completes the
     * move.
     */
    private void next() {
        if (canJump) {
            startActivity();
            finish();
        } else {
            canJump = true;
        }
    }

    private void startActivity() {
        Intent intent = new Intent();
        intent.setClass(this, Splash2.class);
        // SINGLE_TOP reuses Splash2 if it is already at the top of the task instead of creating
        // another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag stops an ad callback from starting Splash2 while in the background.
        canJump = false;
    }

    @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {//屏蔽返回键和Home键
  if (keyCode == KeyEvent.KEYCODE_BACK) {       
  return true;
    } else if (keyCode == KeyEvent.KEYCODE_HOME) {
       return true;
    } else {
   return super.onKeyDown(keyCode, event);
     }
   }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sets up the ad once the permission request returns; the grant results are not examined.
        initSplashAd();
    }
}
