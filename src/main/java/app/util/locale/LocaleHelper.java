/*
 * Saves the user's chosen language through EncryptedPrefs and applies it to Contexts.
 * applyLanguage splits a code such as "zh-TW" into language and country and stores them.
 * wrapContext later reads the stored pair, falling back to zh-TW, and returns a Context whose
 * resources use that locale. getCurrentLocale returns the stored choice with the same fallback. A
 * newly saved choice affects only Contexts wrapped after it was saved.
 */
package app.util.locale;

import app.util.EncryptedPrefs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import tw.com.lanrifen.paymentgatewaykit.core.util.locale.CustomLocale;
import tw.com.lanrifen.paymentgatewaykit.manager.LanguageCode;

public class LocaleHelper {

    /**
     * "zh-TW" is stored as ("zh", "TW") and "en" as ("en", ""). Only the first two dash-separated
     * parts are used, and the method only saves, leaving existing Contexts unchanged.
     */
    public static void applyLanguage(Context context, LanguageCode languageCode) {
        String[] languageArr = languageCode.getLanguage().split("-");
        String languageStr = languageArr[0];
        String countryStr = "";
        if (languageArr.length > 1) {
            countryStr = languageArr[1];
        }
        // Save user select language
        EncryptedPrefs.saveLocale(context, new CustomLocale(languageStr, countryStr));
    }

    /**
     * Reads the stored locale on every call, so changes from applyLanguage apply to the next
     * Context wrapped.
     */
    public static Context wrapContext(Context context) {
        CustomLocale customLocale = EncryptedPrefs.getStoredLocale(context);
        String lang = null;
        String country = null;
        if (customLocale != null) {
            lang = customLocale.getIsoLanguage();
            country = customLocale.getIsoCountry();
        }
        String logMsg = "onAttachBaseContext lang= " + lang + ", country= " + country;

        // Without a stored language, default to zh-TW.
        if (TextUtils.isEmpty(lang)) {
            lang = "zh";
            country = "TW";
        }
        // A stored locale that has a language but a null country gets "", since the Locale
        // constructor does not accept a null country.
        if (country == null) {
            country = "";
        }

        // From API 17 a configuration context is created, before that the resources are updated in place
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            logMsg = "updateResources language= " + lang + ", country= " + country;
            Locale newLocale = new Locale(lang, country);
            Configuration config = new Configuration();
            config.setLocale(newLocale);
            logMsg = "updateResources, hash= " + config.hashCode() + ", configuration= " + config;
            logMsg = "updateResources, lang= " + newLocale.getLanguage() + ", country= " + newLocale.getCountry();
            // Returns a new Context built on the locale configuration; callers must use the
            // returned Context, because the one passed in is not changed.
            return context.createConfigurationContext(config);
        } else {
            logMsg = "updateResourcesLegacy language= " + lang + ", country= " + country;
            Locale newLocale = new Locale(lang, country);
            Resources res = context.getResources();
            // Copies the current configuration so that other settings are kept, then overwrites
            // only the locale and layout direction, so a right-to-left language also flips the
            // layout.
            Configuration config = new Configuration(res.getConfiguration());
            config.locale = newLocale;
            config.setLayoutDirection(newLocale);
            logMsg = "updateResourcesLegacy, hash= " + config.hashCode() + ", configuration= " + config;
            // Changes the Resources of the given Context in place, so everything sharing those
            // Resources sees the new locale; the same Context is then returned.
            res.updateConfiguration(config, res.getDisplayMetrics());
            logMsg = "updateResourcesLegacy, lang= " + newLocale.getLanguage() + ", country= " + newLocale.getCountry();
            return context;
        }
    }

    /**
     * The reverse of the split in applyLanguage: ("zh", "TW") gives "zh-TW", ("en", null) or
     * ("en", "") gives "en", and a null lang gives "".
     */
    public static String joinLanguageCountry(String lang, String country) {
        if (lang == null) {
            return "";
        }
        String fullKey = lang;
        if (!TextUtils.isEmpty(country)) {
            fullKey += "-" + country;
        }

        return fullKey;
    }

    /**
     * Reflects the stored choice rather than the device locale, and returns a new zh-TW
     * CustomLocale each time nothing is stored.
     */
    public static CustomLocale getCurrentLocale(Context context) {
        CustomLocale customLocale = EncryptedPrefs.getStoredLocale(context);
        if (customLocale == null) {
            customLocale = new CustomLocale("zh", "TW");
        }
        return customLocale;
    }

}
