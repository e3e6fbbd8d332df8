/*
 * Reads typed values from a JSON object or from JSON text without throwing. Each getter returns
 * the value at key, or else the caller's default. The default is used when the object is null, the
 * key is rejected by StringUtils.isEmpty (isBlank in getString), the text is empty or unparseable,
 * or the key is missing or holds the wrong type. The String overloads parse the text and delegate
 * to the JSONObject overload. The primitive overloads box their default and delegate to the boxed
 * one. Failures print a stack trace, except a missing key in getString, which is silent.
 */
package com.melrivik.fireplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Android's org.json converts numbers and numeric strings, so 3.9 gives 3 and "42" gives 42; a
     * value such as "abc" throws JSONException and the default is kept.
     */
    public static Long getLong(JSONObject jsonObj, String key, Long defaultValue) {
        Long ret = defaultValue;
        if (jsonObj != null && !StringUtils.isEmpty(key)) {
            try {
                ret = jsonObj.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Empty text skips parsing, and text that is not a JSON object falls back to defaultValue.
     */
    public static Long getLong(String jsonStr, String key, Long defaultValue) {
        Long ret = defaultValue;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
                ret = getLong(jsonObj, key, defaultValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The boxed default is never null here, and neither is the value returned, so unboxing the
     * result cannot throw.
     */
    public static long getLong(JSONObject jsonObj, String key, long defaultValue) {
        return getLong(jsonObj, key, (Long) defaultValue);
    }

    public static long getLong(String jsonStr, String key, long defaultValue) {
        return getLong(jsonStr, key, (Long) defaultValue);
    }

    /**
     * Doubles are truncated as in getLong, so 2.7 gives 2.
     */
    public static Integer getInt(JSONObject jsonObj, String key, Integer defaultValue) {
        Integer ret = defaultValue;
        if (jsonObj != null && !StringUtils.isEmpty(key)) {
            try {
                ret = jsonObj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static Integer getInt(String jsonStr, String key, Integer defaultValue) {
        Integer ret = defaultValue;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
                ret = getInt(jsonObj, key, defaultValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static int getInt(JSONObject jsonObj, String key, int defaultValue) {
        return getInt(jsonObj, key, (Integer) defaultValue);
    }

    public static int getInt(String jsonStr, String key, int defaultValue) {
        return getInt(jsonStr, key, (Integer) defaultValue);
    }

    /**
     * Accepts numbers and numeric strings, so "1.5" gives 1.5.
     */
    public static Double getDouble(JSONObject jsonObj, String key, Double defaultValue) {
        Double ret = defaultValue;
        if (jsonObj != null && !StringUtils.isEmpty(key)) {
            try {
                ret = jsonObj.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static Double getDouble(String jsonStr, String key, Double defaultValue) {
        Double ret = defaultValue;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
                ret = getDouble(jsonObj, key, defaultValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static double getDouble(JSONObject jsonObj, String key, double defaultValue) {
        return getDouble(jsonObj, key, (Double) defaultValue);
    }

    public static double getDouble(String jsonStr, String key, double defaultValue) {
        return getDouble(jsonStr, key, (Double) defaultValue);
    }

    /**
     * A missing key here prints nothing. org.json's getString turns other non-null values into
     * text, so 5 gives "5".
     */
    public static String getString(JSONObject jsonObj, String key, String defaultValue) {
        String ret = defaultValue;
        if (jsonObj != null && !StringUtils.isBlank(key)) {
            try {
                ret = jsonObj.getString(key);
            } catch (JSONException e) {
            }
        }
        return ret;
    }

    public static String getString(String jsonStr, String key, String defaultValue) {
        String ret = defaultValue;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
                ret = getString(jsonObj, key, defaultValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Each element is copied as text, so [1,true] gives {"1","true"}; a key whose value is not an
     * array keeps the default.
     */
    public static String[] getStringArray(JSONObject jsonObj, String key, String[] defaultValue) {
        String[] ret = defaultValue;
        if (jsonObj != null && !StringUtils.isEmpty(key)) {
            JSONArray jsonArray;
            try {
                jsonArray = jsonObj.getJSONArray(key);
                if (jsonArray != null) {
                    ret = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ret[i] = jsonArray.getString(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String[] getStringArray(String jsonStr, String key, String[] defaultValue) {
        String[] ret = defaultValue;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
                ret = getStringArray(jsonObj, key, defaultValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A key holding a non-object value, such as a string or an array, keeps the default.
     */
    public static JSONObject getJSONObject(JSONObject jsonObj, String key, JSONObject defaultValue) {
        JSONObject ret = defaultValue;
        if (jsonObj != null && !StringUtils.isEmpty(key)) {
            try {
                ret = jsonObj.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static JSONObject getJSONObject(String jsonStr, String key, JSONObject defaultValue) {
        JSONObject ret = defaultValue;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
                ret = getJSONObject(jsonObj, key, defaultValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A key holding a non-array value keeps the default.
     */
    public static JSONArray getJSONArray(JSONObject jsonObj, String key, JSONArray defaultValue) {
        JSONArray ret = defaultValue;
        if (jsonObj != null && !StringUtils.isEmpty(key)) {
            try {
                ret = jsonObj.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static JSONArray getJSONArray(String jsonStr, String key, JSONArray defaultValue) {
        JSONArray ret = defaultValue;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
                ret = getJSONArray(jsonObj, key, defaultValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * defaultValue must not be null when it can be returned, because the result is unboxed to a
     * primitive boolean. org.json also accepts the strings "true" and "false" in any case.
     */
    public static boolean getBoolean(JSONObject jsonObj, String key, Boolean defaultValue) {
    	Boolean ret = defaultValue;
        if (jsonObj != null && !StringUtils.isEmpty(key)) {
            try {
                ret = jsonObj.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The same non-null default rule applies here, since empty or unparseable text returns
     * defaultValue unboxed.
     */
    public static boolean getBoolean(String jsonStr, String key, Boolean defaultValue) {
    	Boolean ret = defaultValue;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
                ret = getBoolean(jsonObj, key, defaultValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
