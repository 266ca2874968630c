// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.basic.file;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * 读取json配置文件为对象
 */
public class ConfigLoader<T> {
    private final String file;
    private final Class<T> clazz;

    public ConfigLoader(String file, Class<T> clazz) {
        this.file = file;
        this.clazz = clazz;
    }

    public T load() {
        try {
            return new ObjectMapper().readValue(new File(file), clazz);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
