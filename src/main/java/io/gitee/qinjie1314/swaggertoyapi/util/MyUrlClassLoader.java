/*
 * Loads classes by name from one directory given as a file path, falling back to Class.forName
 * when the directory lacks the class. It returns null instead of throwing when loading fails.
 */
package io.gitee.qinjie1314.swaggertoyapi.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 通过 URLClassLoader 加载指定 classes 目录下的类，
 * 路径前必须加 file 协议，否则无法加载。
 */
public class MyUrlClassLoader {
    /**
     * Stays null when the URL is malformed; loadClass then returns null for every name.
     */
    private URLClassLoader urlClassLoader = null;

    public MyUrlClassLoader(String windowClassesFilePath) {
        try {
            // URLClassLoader treats a URL ending in '/' as a directory, so the path should end
            // with a slash.
            this.urlClassLoader = new URLClassLoader(new URL[]{new URL("file:" + windowClassesFilePath)});
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public Class<?> loadClass(String className) {
        if (this.urlClassLoader == null) {
            return null;
        }
        try {
            return this.urlClassLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // 目录中找不到时，退回到当前类路径
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
                return null;
            }
        }
    }
}
