/*
 * Tests the static helpers of tool against StubServers: fetching and probing, hashing and Base64,
 * the shifted clock, query parsing and URL checks. tool.stime is reset to 0 after each test,
 * because a shift set by one test would otherwise carry into the rest.
 */
package com.lanmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {
    private final File list = new File("stubs/channels.json");
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = new StubServers(list);
    }

    @After
    public void stop() {
        servers.stop();
        tool.stime = 0;
    }

    @Test
    public void httpGetSendsUserAgentAndReturnsBodyOrNull() throws Exception {
        // The body must match the file when both are read as UTF-8, and the request must carry
        // tool.uAgent as its User-Agent. A path the server lacks gives null.
        assertEquals(new String(Files.readAllBytes(list.toPath()), "UTF-8"),
                tool.httpGet(servers.base() + StubServers.LIST_PATH));
        assertEquals(tool.uAgent, servers.lastHeaders.getFirst("User-Agent"));
        assertNull(tool.httpGet(servers.base() + "/missing"));
    }

    @Test
    public void connectionCheckProtAndKillP2PReachLocalServers() throws Exception {
        assertTrue(tool.connection(servers.base() + StubServers.LIST_PATH));
        assertFalse(tool.connection(servers.base() + "/missing"));

        tool.killP2P(servers.base() + "/kill");
        assertEquals(1, servers.count("/kill"));

        int closed;
        // Port 0 lets the system pick a free port; checkProt is expected to be true while this
        // socket listens on it and false once the socket is closed.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
            assertTrue(tool.checkProt(closed));
        }
        assertFalse(tool.checkProt(closed));
    }

    @Test
    public void md5Base64AndClock() {
        // The standard MD5 of "abc" in lowercase hex, then its Base64 form.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", tool.md5("abc"));
        assertEquals("YWJj", tool.base64_encode("abc"));
        // A character outside ASCII must survive the encode and decode round trip.
        assertEquals("\u70b9 abc", tool.base64_decode(tool.base64_encode("\u70b9 abc")));
        tool.stime = 3_600_000;
        long shifted = tool.currentTimeMillis() - System.currentTimeMillis();
        // tool's clock is read first, so the gap can fall below the one-hour shift only by the
        // time between the two reads; the check allows 10 s of that.
        assertTrue(shifted > 3_590_000 && shifted <= 3_600_000);
    }

    @Test
    public void setRequestParsesEachForm() {
        // Two entries are expected: a, and b with its value trimmed to "2"; the c#frag=x tail adds
        // none.
        tool.setRequest("http://h/p?a=1&b= 2 &c#frag=x");
        assertEquals(2, tool.Request.size());
        assertEquals("2", tool.Request.get("b"));
        // The value keeps every "=" after the first one.
        tool.setRequest("http://h/p?k=v=w");
        assertEquals(1, tool.Request.size());
        assertEquals("v=w", tool.Request.get("k"));
        // Text without a "?" is also parsed as a query.
        tool.setRequest("x=1&y=2");
        assertEquals("2", tool.Request.get("y"));
        tool.setRequest("z=3");
        assertEquals("3", tool.Request.get("z"));
        tool.setRequest("http://h/p");
        // The earlier entries are gone, so each call replaces the whole map.
        assertTrue(tool.Request.isEmpty());
    }

    @Test
    public void isPlayAndSf() throws Exception {
        assertTrue(tool.is_play("rtsp://cam/1"));
        // A private 192.168 address counts as playable, while a public host name does not.
        assertTrue(tool.is_play("http://192.168.1.2/live"));
        assertFalse(tool.is_play("http://example.com/live"));

        File file = File.createTempFile("tool-sf", ".txt");
        file.delete();
        assertTrue(tool.sf(file.getPath(), "a"));
        assertTrue(tool.sf(file, "b"));
        assertEquals("ab", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertFalse(tool.sf(new File(file, "not/a/dir"), "c"));
        file.delete();
    }
}
