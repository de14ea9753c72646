/*
 * Holds the base server addresses; ApiEndpoints prefixes every endpoint with apiBase.
 */
package com.talteza.chebao.customer.config;

/**
 * 服务器端URL
 */
public class ServerUrls {
    public static String apiBase = "https://api.shop.example/restapi";
    public static String serviceUrl = "https://shop.example/service.html";
}
