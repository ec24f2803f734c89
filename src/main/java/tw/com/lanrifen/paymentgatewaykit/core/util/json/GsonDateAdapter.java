/*
 * Writes and reads dates in the gateway's "yyyy/MM/dd HH:mm:ss" form (Taipei time).
 */
package tw.com.lanrifen.paymentgatewaykit.core.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gson calls it for Date values once it is registered for that type on a GsonBuilder.
 */
public class GsonDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * SimpleDateFormat keeps working state and is not thread-safe, so both methods lock this
     * adapter while they use the one shared instance.
     */
    private final SimpleDateFormat format;

    public GsonDateAdapter() {
        format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN);
        // The zone is fixed, so the device zone does not matter: a Date at midnight UTC is written
        // as 08:00:00 of the same day.
        format.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
    }

    @Override
    public synchronized JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(format.format(src));
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            // The format is lenient by default, so out-of-range fields such as month 13 roll over
            // instead of failing, and any text after the seconds is ignored.
            return format.parse(json.getAsString());
        } catch (ParseException e) {
            // Wrapping the error in JsonParseException makes Gson report the bad value as a parse
            // error.
            throw new JsonParseException(e);
        }
    }
}
