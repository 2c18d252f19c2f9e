/*
 * Writes shared cookies, currently the login token under KT-TOKEN, into the WebView cookie store
 * for the host of a URL. synchronizedCookie first brings the shared map up to date with Api.TOKEN,
 * then setCookies wipes the store and writes each map entry as a cookie with a long expiry.
 */
package com.dorronor.mall.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dorronor.common.utils.Api;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;

public class CookieUtils {
    public static final String COOKIE_KEY_TOKEN = "KT-TOKEN";

    /**
     * Static and shared by every caller. Entries added through addCommonCookie stay in the map
     * until they are removed.
     */
    private static HashMap<String, String> commonCookies = new HashMap<>();

    /**
     * 设置通用的Cookie
     */
    public static void addCommonCookie(@NonNull String key, @NonNull String value) {
        commonCookies.put(key, value);
    }

    /**
     * 删除通用的Cookie
     */
    public static void deleteCommonCookie(@NonNull String key) {
        commonCookies.remove(key);
    }

    public static void synchronizedCookie(String url, String file2) {
        initCommonCookies();
        setCookies(url, commonCookies);
    }

    private static void initCommonCookies() {
        // An empty or null token removes the cookie from the map, so a logged-out state sends no
        // KT-TOKEN.
        String token = Api.TOKEN;
        if (TextUtils.isEmpty(token)) {
            deleteCommonCookie(COOKIE_KEY_TOKEN);
        } else {
            addCommonCookie(COOKIE_KEY_TOKEN, token);
        }
    }

    /**
     * 给url写入cookie
     */
    private static void setCookies(String url, HashMap<String, String> cookies) {

        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Every stored cookie, for all hosts and including session cookies, is removed before
        // writing. Afterwards the store holds only the cookies in the map.
        cookieManager.removeAllCookies(null);
        cookieManager.removeSessionCookies(null);

        // This check comes after the wipe, so an empty map leaves the WebView with no cookies at
        // all.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            String cookieStr = buildCookieStr(domain, entry.getKey(), entry.getValue());
            cookieManager.setCookie(url, cookieStr);
        }

        // Persists the cookies just written to storage.
        cookieManager.flush();
    }

    private static String buildCookieStr(String domain, String k, String v) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name(k);
        builder.value(v);
        builder.domain(domain);
        builder.path("/");
        // 3600 × 24 × 380 × 1000 is 32,832,000,000 ms, about 380 days. This is larger than
        // Integer.MAX_VALUE, so the long literal 3600L keeps the product from overflowing.
        builder.expiresAt(System.currentTimeMillis() + 3600L * 24 * 380 * 1000);
        return builder.build().toString();
    }
}
