/*
 * Stand-in for the ad SDK's splash listener (the real ad service can't be had here): the callbacks
 * that the stand-in Splash reports and SplashActivity overrides.
 */
package com.ssp.sdk.platform.ai;

public interface ISplashListener {
    void onLoadAdFail(int code, String msg);

    void onLoadAdSuccess();

    void onOpen();

    void onClick();

    void onClose();

    void onCountdown(int countdown);
}
