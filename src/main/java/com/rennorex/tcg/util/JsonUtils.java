/*
 * Parses JSON text into a given class with one shared ObjectMapper, rethrowing Jackson's checked
 * IOException, parse errors included, as UncheckedIOException.
 */
package com.rennorex.tcg.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

public class JsonUtils {
    private static ObjectMapper om = new ObjectMapper();

    public static <T> T decode(String json, Class<T> clazz) {
        try {
            return om.readValue(json, clazz);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
