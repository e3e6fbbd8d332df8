/*
 * Checks that the JSONUtils getters, in both their JSONObject and String forms, return the default
 * for a missing key, a value of another type, malformed text or a null source. When the value is
 * present and of the right type, they return it.
 */
package com.melrivik.fireplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {
    private static final String TEXT = "{\"n\":5,\"s\":\"x\",\"a\":[],\"o\":{\"k\":1},\"b\":true}";

    @Test
    public void fallsBackToDefault() throws Exception {
        JSONObject json = new JSONObject(TEXT);
        JSONArray fallback = new JSONArray();
        // missing key
        assertEquals(7, JSONUtils.getInt(json, "missing", 7));
        assertEquals("d", JSONUtils.getString(TEXT, "missing", "d"));
        // assertSame proves that the default object itself comes back, not a copy.
        assertSame(fallback, JSONUtils.getJSONArray(json, "missing", fallback));
        // wrong type
        assertEquals(9L, JSONUtils.getLong(json, "s", 9L));
        // "o" holds an object, and the delta of 0 demands exactly 1.5.
        assertEquals(1.5, JSONUtils.getDouble(TEXT, "o", 1.5), 0);
        assertEquals(false, JSONUtils.getBoolean(json, "n", false));
        assertSame(fallback, JSONUtils.getJSONArray(TEXT, "o", fallback));
        // malformed text and a null object
        assertEquals(3, JSONUtils.getInt("{not json", "n", 3));
        assertEquals("d", JSONUtils.getString((JSONObject) null, "s", "d"));
        assertEquals(null, JSONUtils.getJSONObject((String) null, "o", null));
        // present values are read
        assertEquals(5, JSONUtils.getInt(TEXT, "n", 0));
        assertEquals(1, JSONUtils.getJSONObject(json, "o", null).getInt("k"));
    }

    @Test
    public void emptyJsonArrayGivesEmptyArray() {
        // An empty array comes back as an empty String[] rather than the default, so a present but
        // empty key differs from a missing one.
        assertArrayEquals(new String[0], JSONUtils.getStringArray(TEXT, "a", new String[]{"default"}));
    }
}
