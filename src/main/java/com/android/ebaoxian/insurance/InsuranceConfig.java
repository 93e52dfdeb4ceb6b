/*
 * Global settings: a debug flag and the charset used to encode text.
 */
package com.android.ebaoxian.insurance;

public class InsuranceConfig {

    public static boolean debug = false;
    public static String charset = "utf-8";
}
