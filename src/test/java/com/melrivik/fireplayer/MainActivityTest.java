/*
 * Drives MainActivity with a two-channel list whose first channel has a type 10 source, a type 87
 * source and a type 10 source with an empty id. Clicks go through the ListViews and URLs come from
 * StubServers. Results are read from the VideoView shadow and from toasts.
 */
package com.melrivik.fireplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LIST = "{\"channels\":["
            + "{\"name\":\"News One\",\"sources\":[{\"name\":\"A\",\"type\":10,\"id\":\"news1\"},"
            + "{\"name\":\"B\",\"type\":87,\"id\":\"101\"},{\"name\":\"C\",\"type\":10,\"id\":\"\"}]},"
            + "{\"name\":\"Sports\",\"sources\":[]}]}";
    private StubServers servers;
    private MainActivity main;
    private ListView channels;
    private ListView sources;
    private VideoView video;

    @Before
    public void start() throws Exception {
        servers = new StubServers(new File("stubs/channels.json"));
        servers.proxy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_LIST, LIST);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        channels = main.findViewById(R.id.channels);
        sources = main.findViewById(R.id.sources);
        video = main.findViewById(R.id.video);
    }

    @After
    public void stop() {
        servers.stop();
    }

    private TextView row(ListView list, int position) {
        // A fresh row, built with no view to reuse, shows the text and color the adapter gives at
        // this moment.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    /** Picks a source and waits until its result is back on the UI thread. */
    private void pick(int position) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        String path = shadowOf(video).getVideoPath();
        sources.performItemClick(null, position, position);
        // Stops after 200 rounds of 20 ms, about 4 s, or as soon as a new toast or video path
        // shows that the worker's result has been applied. Idling the main looper each round runs
        // the runnable that play posts with runOnUiThread.
        for (int i = 0; i < 200 && toasts == ShadowToast.shownToastCount()
                && path == shadowOf(video).getVideoPath(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsChannelsAndHighlightsThePick() {
        assertEquals("001 News One", row(channels, 0).getText().toString());
        assertEquals("002 Sports", row(channels, 1).getText().toString());
        // Picking Sports first and then News One checks that the highlight moves and that the
        // earlier row returns to the default color.
        channels.performItemClick(null, 1, 1);
        channels.performItemClick(null, 0, 0);
        assertEquals(main.getColor(R.color.select), row(channels, 0).getCurrentTextColor());
        assertEquals(main.getColor(R.color.defualt), row(channels, 1).getCurrentTextColor());
        assertEquals("B", row(sources, 1).getText().toString());
    }

    @Test
    public void playsResolvedSourcesAndToastsAnEmptyOne() throws Exception {
        channels.performItemClick(null, 0, 0);
        // Source A is type 10, so Http10 resolves it to the same node/2 URL that FetchersTest
        // expects.
        pick(0);
        assertEquals(servers.base() + "/node/2/news1.m3u8?stream_id=news1&mslice=5&timeshift=-120",
                shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertEquals(main.getColor(R.color.select), row(sources, 0).getCurrentTextColor());

        // Type 87 goes to Http87, whose URL carries a secret.
        pick(1);
        assertTrue(shadowOf(video).getVideoPath().startsWith(servers.base() + "/hls/news.m3u8?secret="));

        // Source C has an empty id, so Http10 gives "" and MainActivity shows the no_source toast,
        // whose text sits in the custom layout's message view.
        pick(2);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(main.getString(R.string.no_source), message.getText().toString());
    }

    @Test
    public void menuOpensHelp() {
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(Help.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
