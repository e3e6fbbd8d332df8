/*
 * Opens Help and checks three things: it loads help.html from the assets with JavaScript on, it
 * keeps followed links inside its own WebView, and it closes on the back key.
 */
package com.melrivik.fireplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void showsHelpPageKeepsLinksAndClosesOnBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Help.class);
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        WebView web = help.findViewById(R.id.webview);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        try (InputStream page = help.getAssets().open("help.html")) {
            // read() gives -1 on an empty stream, so a positive first byte shows the asset has
            // content.
            assertTrue(page.read() > 0);
        }

        String link = "file:///android_asset/other.html";
        // Returning true while the link is the last loaded URL means Help loaded it in the same
        // WebView itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(help.isFinishing());
    }
}
