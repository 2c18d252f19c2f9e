package com.dorronor.common.utils;

/**
 * Settings the app reads: the API root, the web page root (also what JHRoute strips from links),
 * the signed-in member's token (empty when signed out) and the last known location.
 */
public class Api {
    public static String BASE_URL = "http://127.0.0.1:8080/";
    public static String ROUTE_URL = "http://127.0.0.1:8080/";
    /**
     * Empty, not null, means signed out; Auth.hasLogin tests exactly this.
     */
    public static String TOKEN = "";
    public static String LAT = "";
    public static String LON = "";
}
