/*
 * Keeps a shared JSON file of running processes, each identified by type and index, so a starting
 * process can claim an index its type is not using. registerSelf loads the file, takes the next
 * index for its type, stores the entry in the static self, appends it and writes the whole list
 * back. unregisterSelf later removes entries equal to self and rewrites the file, so it relies on
 * registerSelf having run first. Each call reloads the file and overwrites it from the loaded
 * copy.
 */
package com.rennorex.tcg.util;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rennorex.basic.file.ConfigLoader;
import com.rennorex.basic.file.FileGet;
import com.rennorex.basic.file.FileSet;
import com.rennorex.tcg.ServerConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 根据进程信息找到唯一的编号
 */
public class ProcessInfo implements Serializable {
    /**
     * Free text; on first registration it records which type started first.
     */
    public String note;
    /**
     * Registered entries; may be null in a loaded file, which registerSelf replaces with a new
     * list.
     */
    public List<Process> processList;

    /**
     * 找出该类型的下一个可用编号
     */
    public int findNextIndex(String type) {
        // Starting at -1 makes a type with no entries get 0. For indexes 0 and 2, the result is 3,
        // so gaps are not reused.
        int max = -1;
        for (Process process : processList) {
            if (StringUtils.equals(type, process.type)) {
                if (process.index > max) {
                    max = process.index;
                }
            }
        }
        return max + 1;
    }

    /**
     * Set by registerSelf and matched by unregisterSelf to find this process's own entry.
     */
    public static Process self;

    public static class Process implements Serializable {
        public int index;
        public String type;

        @Override
        public String toString() {
            return "Process{" +
                    "index=" + index +
                    ", type='" + type + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Process process = (Process) o;
            // Identity is index plus type; unregisterSelf removes by this equality.
            return index == process.index &&
                    StringUtils.equals(type, process.type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(index, type);
        }
    }

    /**
     * 完整读取配置文件
     */
    public static ProcessInfo load() {
        // Without the file there is nothing to load, and null tells registerSelf to start a fresh
        // list at index 0.
        if (FileGet.i.hasFile(ServerConfiguration.processInfoFile())) {
            ConfigLoader<ProcessInfo> cl = new ConfigLoader<>(ServerConfiguration.processInfoFile(), ProcessInfo.class);
            return cl.load();
        }
        return null;
    }

    /**
     * 注册信息到文件
     */
    public static boolean registerSelf(String type) {
        ProcessInfo info = load();
        int index;
        if (info != null) {
            index = info.findNextIndex(type);
        } else {
            index = 0;
        }
        self = new Process();
        self.index = index;
        self.type = type;
        // The note is set only when the file did not exist.
        if (info == null) {
            info = new ProcessInfo();
            info.note = type + " start first";
        }
        if (info.processList == null) {
            info.processList = new ArrayList<>(1);
        }
        // The new entry is appended to the loaded list, and the whole list is written back.
        info.processList.add(self);
        return writeToDisk(info);
    }

    /**
     * 该进程停止的时候清除自身注册在配置文件的信息。
     */
    public static boolean unregisterSelf() {
        ProcessInfo info = load();
        Iterator<Process> iterator = info.processList.iterator();
        while (iterator.hasNext()) {
            Process process = iterator.next();
            if (process.equals(self)) {
                iterator.remove();
            }
        }
        return writeToDisk(info);
    }

    /**
     * Jackson serializes the public fields to JSON, which is written to the process info file. Any
     * exception is printed and reported as false rather than thrown.
     */
    private static boolean writeToDisk(ProcessInfo info) {
        try {
            ObjectMapper om = new ObjectMapper(new JsonFactory());
            String json = om.writeValueAsString(info);
            FileSet.i.writeString(ServerConfiguration.processInfoFile(), json, false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
