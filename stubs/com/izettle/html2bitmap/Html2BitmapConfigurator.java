/*
 * Stand-in for html2bitmap's Html2BitmapConfigurator (com.izettle:html2bitmap, not served here):
 * the hook through which a caller sets up the WebView before the page is loaded. The stand-in
 * renderer (see Html2Bitmap) draws without a WebView, so it has none to hand to this hook.
 */
package com.izettle.html2bitmap;

import android.webkit.WebView;

public class Html2BitmapConfigurator {
    public void configureWebView(WebView webView) {
    }
}
