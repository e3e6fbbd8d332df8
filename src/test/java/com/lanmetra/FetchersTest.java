/*
 * Runs Http10 and Http87 against StubServers built from stubs/channels.json. The tests check both
 * the URLs returned and how many requests each path received, which shows when a fetcher reuses a
 * saved result. Fresh servers are started before every test and stopped after it.
 */
package com.lanmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class FetchersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = new StubServers(new File("stubs/channels.json"));
        servers.proxy();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void http10PicksFastestWorkingNodeAndKeepsMust() {
        String fastest = servers.base() + "/node/2/news1.m3u8?stream_id=news1&mslice=5&timeshift=-120";
        assertEquals(fastest, new Http10().GetliveSources(context, "news1", ""));
        assertEquals("news1-a", context.getSharedPreferences("httpsp", Context.MODE_PRIVATE)
                .getString("http10must", null));
        assertEquals(fastest, new Http10().GetliveSources(context, "news1", ""));
        // Two calls make only one /recommend request, so the second fetcher answers from what the
        // first one saved.
        assertEquals(1, servers.count("/recommend"));
        // An empty id gives "", the value MainActivity treats as having no source.
        assertEquals("", new Http10().GetliveSources(context, "", ""));
    }

    @Test
    public void http10GivesNoUrlOnceStopped() throws Exception {
        final Http10 http10 = new Http10();
        final String[] result = new String[1];
        Thread call = new Thread(() -> result[0] = http10.GetliveSources(context, "news1", ""));
        call.start();
        // Waits until the server has seen the first node request, so StopGet lands while the fetch
        // is under way rather than before it starts.
        while (servers.count("/node/1/news1.m3u8") == 0) {
            Thread.sleep(5);
        }
        http10.StopGet();
        call.join();
        assertEquals("", result[0]);
    }

    @Test
    public void http87ReturnsSecretUrlCachesItAndFallsBackToId() throws Exception {
        String url = new Http87().GetliveSources(context, "101", "");
        assertTrue(url, url.startsWith(servers.base() + "/hls/news.m3u8?secret="));
        assertEquals(url, new Http87().GetliveSources(context, "101", ""));
        // Both calls together make one secret request and one channel list request, so the second
        // call is served from a cache.
        assertEquals(1, servers.count("/api/pc/videosecret/"));
        assertEquals(1, servers.count("/api/pc/getchannellist/"));

        // an unknown id gets empty data: one retry, then the id back
        final String[] result = new String[1];
        Thread call = new Thread(() -> result[0] = new Http87().GetliveSources(context, "999", ""));
        call.setDaemon(true);
        call.start();
        // A daemon thread with a 20 s limit keeps a stuck fetch from hanging the run; on timeout
        // result[0] stays null and the assert below fails.
        call.join(20000);
        assertEquals("999", result[0]);
        // Two secret requests more than before: the first try and the one retry.
        assertEquals(3, servers.count("/api/pc/videosecret/"));
    }

    @Test
    public void http87TimeHelpers() throws Exception {
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < 300; i++) {
            int n = Http87.getNum(3, 5);
            assertTrue(n >= 3 && n <= 5);
            seen.add(n);
        }
        // Across 300 draws, each of 3, 4 and 5 must appear, so both bounds are inclusive; the
        // chance that one value never shows is about (2/3)^300.
        assertEquals(3, seen.size());

        SimpleDateFormat hhmm = new SimpleDateFormat("HHmm");
        String before = hhmm.format(new Date());
        String got = Http87.gethhmm();
        // Either side of the call is accepted, in case the minute turns over during it.
        assertTrue(got, got.equals(before) || got.equals(hhmm.format(new Date())));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), Http87.getToday());

        // the checks below hold on every minute but 23:59 and 00:00
        while ("2359 0000".contains(new SimpleDateFormat("HHmm").format(new Date()))) {
            // The only four-digit pieces of "2359 0000" are "2359" and "0000", so no other minute
            // waits here.
            Thread.sleep(1000);
        }
        // At any other minute, now lies strictly between 00:00 and 23:59, so that range holds and
        // the reversed one does not; an unparsable time gives false.
        assertTrue(Http87.isBlockArea("00:00", "23:59"));
        assertFalse(Http87.isBlockArea("23:59", "00:00"));
        assertFalse(Http87.isBlockArea("noon", "23:59"));
        assertTrue(Http87.isValidateNowTime("23:59"));
        assertFalse(Http87.isValidateNowTime("00:00"));
        assertFalse(Http87.isValidateNowTime("later"));
    }
}
