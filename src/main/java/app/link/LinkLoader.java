/*
 * Reads the kit's texts and links from the item list the gateway sent (getAppItemListXml, kept
 * encrypted by EncryptedPrefs as the "secret"). The list is an XML document of
 * <Item Key="...">value</Item> elements: "Text..." keys hold HTML texts, some with format
 * arguments, and "Link..." keys hold web addresses. A missing item gives "" or a null link.
 */
package app.link;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import app.util.EncryptedPrefs;

public class LinkLoader {
    private static String parsedSecret;
    private static Map<String, String> items = new HashMap<>();

    /**
     * The text stored under key, or "".
     */
    public static String load(Context context, String key) {
        String value = items(context).get(key);
        return value != null ? value : "";
    }

    /**
     * The link stored under key; its link is null when there is none.
     */
    public static Link loadLink(Context context, String key) {
        return new Link(items(context).get(key));
    }

    private static synchronized Map<String, String> items(Context context) {
        String secret = EncryptedPrefs.getStoredSecret(context);
        if (!secret.equals(parsedSecret)) {
            items = parse(secret);
            parsedSecret = secret;
        }
        return items;
    }

    private static Map<String, String> parse(String xml) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(xml)) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String key = null;
            StringBuilder value = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "Item".equals(parser.getName())) {
                    key = parser.getAttributeValue(null, "Key");
                    value.setLength(0);
                } else if ((event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) && key != null) {
                    value.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && "Item".equals(parser.getName()) && key != null) {
                    result.put(key, value.toString().trim());
                    key = null;
                }
            }
        } catch (Exception e) {
            Log.w("PaymentGatewayKit", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * A web address from the item list.
     */
    public static class Link {
        public final String link;

        public Link(String link) {
            this.link = link;
        }
    }
}
