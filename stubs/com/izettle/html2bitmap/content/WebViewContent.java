/*
 * Stand-in for html2bitmap's WebViewContent (com.izettle:html2bitmap, not served here): the page
 * to render, given by its URL. getHtml reads the page for the stand-in renderer.
 */
package com.izettle.html2bitmap.content;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class WebViewContent {

    public static WebViewContent url(final URL url) {
        return new WebViewContent() {
            @Override
            public String getHtml() throws IOException {
                try (InputStream in = url.openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        };
    }

    public abstract String getHtml() throws IOException;
}
