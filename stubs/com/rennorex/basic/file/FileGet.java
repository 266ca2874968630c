// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.basic.file;

import java.io.File;

public class FileGet {
    public static final FileGet i = new FileGet();

    public boolean hasFile(String path) {
        return new File(path).isFile();
    }
}
