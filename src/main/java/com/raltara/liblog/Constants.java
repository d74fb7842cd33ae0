/*
 * Holds the file-name prefix for Xlog files and the console tag prefix.
 */
package com.raltara.liblog;

public class Constants {
    public static final String FILE_PREFIX = "Yoosee";
    public static final String LOG_PREFIX = FILE_PREFIX + "-";
}
