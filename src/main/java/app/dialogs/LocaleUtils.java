/*
 * Applies the user's saved language to contexts. A language code is read from private shared
 * preferences and turned into a Locale, which becomes both the configuration locale of a new
 * context and the process default.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public final class LocaleUtils {
    // 9 supported languages  (code, native label, English label)
    public static final List<Triple<String, String, String>> LANGUAGES = CollectionsKt.listOf(new Triple[]{
            new Triple("en", "English", "English"),
            new Triple("hi", "हिन्दी", "Hindi"),
            new Triple("mr", "मराठी", "Marathi"),
            new Triple("gu", "ગુજરાતી", "Gujarati"),
            new Triple("bn", "বাংলা", "Bengali"),
            new Triple("ta", "தமிழ்", "Tamil"),
            new Triple("te", "తెలుగు", "Telugu"),
            new Triple("kn", "ಕನ್ನಡ", "Kannada"),
            new Triple("ml", "മലയാളം", "Malayalam")
    });

    /**
     * A missing key yields "en", and the null check also maps a null result to "en".
     */
    public static String getSavedLanguage(Context context) {
        String string = context.getApplicationContext().getSharedPreferences("lang_prefs", Context.MODE_PRIVATE).getString("selected_lang", "en");
        return string == null ? "en" : string;
    }

    // Wraps a Context with the saved locale and also makes that locale the default.
    @SuppressLint("ObsoleteSdkInt")
    public static Context wrapContext(Context base) {
        Locale locale = new Locale(getSavedLanguage(base));
        // This is a process-wide effect: later default-locale formatting anywhere in the app
        // follows the saved language.
        Locale.setDefault(locale);
        Resources resources = base.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // base itself is left unchanged; only the returned context resolves resources in the saved
        // locale.
        return base.createConfigurationContext(configuration);
    }
}
