// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.basic.file;

import com.rennorex.basic.util.CharsetTool;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class FileSet {
    public static final FileSet i = new FileSet();

    /**
     * 写入文本，目录不存在时先创建
     */
    public void writeString(String path, String text, boolean append) throws IOException {
        Path p = Paths.get(path).toAbsolutePath();
        Files.createDirectories(p.getParent());
        StandardOpenOption mode = append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING;
        Files.write(p, text.getBytes(CharsetTool.getDefaultCharset()), StandardOpenOption.CREATE, StandardOpenOption.WRITE, mode);
    }
}
