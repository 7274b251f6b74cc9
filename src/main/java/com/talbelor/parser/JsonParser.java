/*
 * Turns a JSON string into an instance of the given class with a default Gson, and returns null
 * when parsing throws.
 */
package com.talbelor.parser;

import com.google.gson.GsonBuilder;

public class JsonParser {

    public Object serializeParser(String response, Class<?> model, Object type) {

        try {
            return new GsonBuilder().create().fromJson(response, model);
        } catch (Exception e) {
            // Any parse failure is printed and swallowed, so callers must check the result for
            // null.
            e.printStackTrace();
            return null;
        }

    }
}
