/*
 * Tests the launch flow. SplashActivity shows its ad only once permissions are settled, counts
 * down, and opens Splash2 when the ad ends, but only while resumed. Splash2 downloads the list and
 * hands it to MainActivity, warning when the download fails. Time is driven by advancing the main
 * looper's clock.
 */
package com.melrivik.fireplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static void grant() {
        // Grants both permissions PermissionManagement asks for, so SplashActivity has nothing to
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle(long millis) {
        // Advances the main looper clock and runs whatever falls due, so delayed posts fire
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity started that is not the permission dialog. */
    static Intent started(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void asksForMissingPermissionsAndStartsAdOnlyAfterTheAnswer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        FrameLayout container = splash.findViewById(R.id.containerFL);
        idle(100);
        // Nothing is added to the container while the answer is pending.
        assertEquals(0, container.getChildCount());

        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle(100);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void grantedAdCountsDownHidesHolderAndOpensSplash2WhenClosed() {
        grant();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        TextView skip = splash.findViewById(R.id.skipTxt);
        // The skip label ends in the seconds left, 3 at the start and 2 one second later.
        assertEquals("\u70b9\u51fb\u8df3\u8fc73", skip.getText().toString());
        assertEquals(View.GONE, splash.findViewById(R.id.holderImg).getVisibility());
        // Back is consumed without finishing the screen.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        idle(1000);
        assertEquals("\u70b9\u51fb\u8df3\u8fc72", skip.getText().toString());
        assertNull(started(splash));
        // 2100 ms more makes 3100 ms in all, past the three-second countdown, so Splash2 starts
        // and the splash finishes.
        idle(2100);
        assertEquals(Splash2.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adEndingWhilePausedOpensSplash2OnlyOnResume() {
        grant();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        controller.pause();
        // The ad fails while the screen is paused, and Splash2 is held back until resume.
        splash.onLoadAdFail(1, "no fill");
        assertNull(started(splash));
        controller.resume();
        assertEquals(Splash2.class.getName(), started(splash).getComponent().getClassName());
    }

    /**
     * Builds Splash2 and polls up to 100 times at 50 ms, about 5 s, for it to finish. Each round
     * idles the looper so the posted UI runnable runs; the intent it started is then returned.
     */
    private static Intent splash2Opens() throws InterruptedException {
        Splash2 splash2 = Robolectric.buildActivity(Splash2.class).setup().get();
        for (int i = 0; i < 100 && !splash2.isFinishing(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        Intent intent = started(splash2);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void splash2HandsTheDownloadedListToMainActivity() throws Exception {
        File list = new File("stubs/channels.json");
        StubServers servers = new StubServers(list);
        try {
            // The static URL points Splash2 at the local list. It stays set afterwards, so the
            // second run below hits the stopped server.
            GetServerUrl.url = servers.base() + StubServers.LIST_PATH;
            Intent intent = splash2Opens();
            assertEquals(new String(java.nio.file.Files.readAllBytes(list.toPath()), "UTF-8"),
                    intent.getStringExtra(MainActivity.EXTRA_LIST));
        } finally {
            servers.stop();
        }
        // the server is down now
        assertNull(splash2Opens().getStringExtra(MainActivity.EXTRA_LIST));
        // The failure toast's text is read from the message view of the custom toast layout.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.list_failed), message.getText().toString());
    }
}
