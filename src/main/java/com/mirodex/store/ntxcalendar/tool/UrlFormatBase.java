/*
 * Splits a URL that lies under a base URL into its path segments without interpreting them.
 * createInstance logs and returns null for any null or non-http/https URL and for any target that
 * does not start with baseUrl exactly. No scheme alignment is done, so the http and https
 * spellings of one address are treated as different.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.webkit.URLUtil;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.Arrays;

public class UrlFormatBase {
    private static final String TAG = UrlFormatBase.class.getSimpleName();

    public static UrlFormatBase createInstance( String baseUrl, String netTarget ) {
        if( null == baseUrl || !URLUtil.isNetworkUrl( baseUrl ) ) {
            LogUtil.e( TAG, "UrlFormat.createInstance : invalid baseUrl [" + baseUrl + "]" );
            return null;
        }
        if( null == netTarget || !URLUtil.isNetworkUrl( netTarget ) ) {
            LogUtil.e( TAG, "UrlFormat.createInstance : invalid url [" + netTarget + "]" );
            return null;
        }
        if( !netTarget.startsWith( baseUrl ) ) {
            LogUtil.e( TAG, "UrlFormat.createInstance : invalid url [" + netTarget + "]" );
            return null;
        }
        String remain = netTarget.substring( baseUrl.length() );
        LogUtil.i( TAG, "createInstance : remain[" + remain + "]" );
        // A leading slash in the remainder yields an empty first segment, while trailing empty
        // segments are dropped, so "a/b/" gives [a, b].
        String[] parts = remain.split( "/" );
        LogUtil.i( TAG, "createInstance : parts=" + Arrays.toString(parts) );
        return new UrlFormatBase( netTarget, baseUrl, parts );
    }

    private UrlFormatBase( String netUrl, String baseUrl, String[] parts ) {
        this.netUrl = netUrl;
        this.baseUrl = baseUrl;
        this.parts = parts;
    }

    public String getNetUrl() {
        return netUrl;
    }
    public String getBaseUrl() {
        return baseUrl;
    }
    public String[] getParts() {
        return parts;
    }

    private String netUrl;
    private String baseUrl;
    private String[] parts;
};
