/*
 * Holds one process-wide login flag, false until code sets it.
 */
package com.talteza.chebao.customer.config;

public class Flags {
    public static boolean isLogin = false;
}
