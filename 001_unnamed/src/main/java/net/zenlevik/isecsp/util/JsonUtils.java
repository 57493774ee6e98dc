/*
 * Checks whether a string parses as JSON, using the org.json parsers.
 */
package net.zenlevik.isecsp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static boolean isJson(String content) {
        try {
            // Text that starts with "[" and contains "]" is tried as an array, and anything else
            // as an object; content must not be null.
            if (content.startsWith("[") && content.contains("]")) {
                new JSONArray(content);
            } else {
                new JSONObject(content);
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

}
