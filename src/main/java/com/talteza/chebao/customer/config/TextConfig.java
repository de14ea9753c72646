/*
 * Holds two process-wide strings, both empty until code assigns them.
 */
package com.talteza.chebao.customer.config;

public class TextConfig {
    public static String text = "";
    public static String label = "";
}
