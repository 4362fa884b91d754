/*
 * Reads typed values out of org.json objects and arrays without throwing. Each getter turns a null
 * object, a missing key, or an exception while reading into a fixed default. These defaults are an
 * empty string, an empty JSONArray, null for objects and array items, zero for numbers and false
 * for booleans. Callers therefore cannot tell a missing key from a stored value equal to the
 * default.
 */
package com.welvolio.lockerboxlib.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * A null name throws inside the try at name.equals and so also yields the empty string, as
     * does any value getString fails to read.
     */
    public static String getJSONValue(JSONObject jsonObject, String name) {
        String value = "";

        try {
            if (jsonObject != null && !name.equals("")) {
                if (jsonObject.has(name)) {
                    value = jsonObject.getString(name);
                } else {
                    value = "";
                }

                return value;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String name) {
        try {
            if (jsonObject != null && !name.equals("")) {
                // Returns a new empty array rather than null, so callers can loop over the result
                // without a null check.
                return jsonObject.has(name) ? jsonObject.getJSONArray(name) : new JSONArray();
            } else {
                return new JSONArray();
            }
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Unlike the other getters, this one returns null on every failure path, so callers must
     * null-check the result.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String name) {
        try {
            if (jsonObject != null && !name.equals("")) {
                if (jsonObject.has(name)) {
                    return jsonObject.getJSONObject(name);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Long getJSONLong(JSONObject jsonObject, String name) {
        try {
            if (jsonObject != null && !name.equals("")) {
                // Returns a boxed Long; a value getLong rejects, such as non-numeric text, is
                // caught and becomes 0.
                return jsonObject.has(name) ? jsonObject.getLong(name) : 0L;
            } else {
                return 0L;
            }
        } catch (Exception e) {
            return 0L;
        }
    }

    public static int getJSONInteger(JSONObject jsonObject, String name) {
        try {
            if (jsonObject != null && !name.equals("")) {
                return jsonObject.has(name) ? jsonObject.getInt(name) : 0;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getJSONFloat(JSONObject jsonObject, String name) {
        try {
            if (jsonObject != null && !name.equals("")) {
                // Read as a double and then narrowed, so precision beyond float is lost: 0.1 comes
                // back as about 0.100000001.
                return jsonObject.has(name) ? (float)jsonObject.getDouble(name) : 0.0F;
            } else {
                return 0.0F;
            }
        } catch (Exception e) {
            return 0.0F;
        }
    }

    public static double getJSONDouble(JSONObject jsonObject, String name) {
        try {
            if (jsonObject != null && !name.equals("")) {
                return jsonObject.has(name) ? jsonObject.getDouble(name) : 0.0D;
            } else {
                return 0.0D;
            }
        } catch (Exception e) {
            return 0.0D;
        }
    }

    public static boolean getJSONBoolean(JSONObject jsonObject, String name) {
        boolean value = false;
        if (jsonObject != null && jsonObject.has(name)) {
            try {
                String s = jsonObject.getString(name);
                // Matching is on the string form and ignores case: "YES" or "1" gives true, while
                // unlisted text such as "2" or "maybe" leaves value false.
                if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on") || s.equalsIgnoreCase("1")) {
                    value = true;
                }

                if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("off") || s.equalsIgnoreCase("0")) {
                    value = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return value;
        } else {
            return false;
        }
    }

    public static JSONObject getJsonArrayItem(JSONArray jsonArray, int arrayIndex) {
        JSONObject returnObject = null;

        try {
            // An out-of-range index or an item that is not an object throws, is printed, and
            // leaves null; a null array throws a NullPointerException that is handled the same
            // way.
            returnObject = jsonArray.getJSONObject(arrayIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnObject;
    }
}
