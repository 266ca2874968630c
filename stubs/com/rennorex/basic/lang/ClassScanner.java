// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.basic.lang;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import java.util.HashSet;
import java.util.Set;

/**
 * 扫描classpath上某个包里的类
 */
public class ClassScanner {
    public Set<Class<?>> getClasses(String pkg, boolean recursive) {
        ClassGraph graph = new ClassGraph().enableClassInfo();
        graph = recursive ? graph.acceptPackages(pkg) : graph.acceptPackagesNonRecursive(pkg);
        try (ScanResult result = graph.scan()) {
            return new HashSet<>(result.getAllClasses().loadClasses());
        }
    }
}
