/*
 * Walks the app screen by screen. It finds the launcher activity through the package manager and
 * builds each activity named by the last started intent. It answers any permission request with
 * everything granted, then waits for the next start. The walk ends when a screen starts nothing
 * more; that screen must be MainActivity, whose channel rows are then printed.
 */
package com.melrivik.fireplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import stubs.StubServers;

/**
 * The start command (see README): runs the app from its launcher activity against the stand-in
 * servers of stubs/ with the sample list, and prints each screen it reaches. Not a test: surefire's
 * default includes skip it; run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers servers = new StubServers(new File("stubs/channels.json"));
        try {
            GetServerUrl.url = servers.base() + StubServers.LIST_PATH;
            servers.proxy();
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.melrivik.fireplayer");
            // get(0) throws if the package declares no launcher activity.
            ResolveInfo launcher = pm.queryIntentActivities(launch, 0).get(0);
            Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            Activity activity = null;
            while (intent != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                System.out.println("screen: " + activity.getClass().getSimpleName());
                if (shadowOf(activity).getLastRequestedPermission() != null) {
                    System.out.println("  allowing the permission request");
                    // Granting first and then passing all-zero results means both later permission
                    // checks and the callback see the permissions as granted.
                    shadowOf(activity.getApplication()).grantPermissions(
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                            new int[asked.requestedPermissions.length]);
                }
                intent = next(activity);
            }
            // MainActivity starts nothing on its own, so the walk ends there once next gives up.
            assertTrue("the main screen was not reached", activity instanceof MainActivity);
            ListAdapter channels = ((ListView) activity.findViewById(R.id.channels)).getAdapter();
            for (int i = 0; i < channels.getCount(); i++) {
                System.out.println("  " + ((TextView) channels.getView(i, null, null)).getText());
            }
        } finally {
            // Runs in finally so the servers stop even when the walk or an assertion fails.
            servers.stop();
        }
    }

    /** Runs the main looper, and waits for background work, until the activity starts another. */
    private static Intent next(Activity activity) throws InterruptedException {
        // Each round advances the looper 100 ms and sleeps 20 ms of real time for worker threads
        // such as Splash2's download. 200 rounds allow up to 20 s of looper time and about 4 s of
        // real sleep before null is returned.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) { // not the permission dialog
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
