/*
 * Serialises any value org.json can wrap to JSON text.
 */
package util;

import org.json.JSONObject;

import java.io.IOException;

public class JsonUtils {

    // Lists and arrays become JSON arrays, maps JSON objects, nested as deep as the value goes.
    public static String toJson(Object value) throws IOException {
        Object json = JSONObject.wrap(value);
        if (json == null) {
            throw new IOException("Cannot write " + value.getClass().getName() + " as JSON");
        }
        // wrap leaves strings bare, so quote adds the quotes and escapes.
        return json instanceof String ? JSONObject.quote((String) json) : json.toString();
    }
}
