package app.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;

public final class LocaleUtils {
    // 9 supported languages  (code, native label, English label)
    public static final List<m5.g_2<String, String, String>> LANGUAGES = r2.a_2.N(new m5.g_2[]{
            new m5.g_2("en", "English", "English"),
            new m5.g_2("hi", "हिन्दी", "Hindi"),
            new m5.g_2("mr", "मराठी", "Marathi"),
            new m5.g_2("gu", "ગુજરાતી", "Gujarati"),
            new m5.g_2("bn", "বাংলা", "Bengali"),
            new m5.g_2("ta", "தமிழ்", "Tamil"),
            new m5.g_2("te", "తెలుగు", "Telugu"),
            new m5.g_2("kn", "ಕನ್ನಡ", "Kannada"),
            new m5.g_2("ml", "മലയാളം", "Malayalam")
    });

    /**
     * Reads the preference through the application context, so the result is the same from any
     * activity. Both an unset value and a stored null yield "en".
     */
    public static String getSavedLanguage(Context context) {
        String string = context.getApplicationContext().getSharedPreferences("lang_prefs", 0).getString("selected_lang", "en");
        return string == null ? "en" : string;
    }

    // Wraps a Context with the saved locale and also makes that locale the default.
    @SuppressLint("ObsoleteSdkInt")
    public static Context wrapContext(Context base) {
        // Locale.setDefault changes the default for the whole process, not only the returned
        // context. The configuration is copied, so the base context's resources keep their own
        // locale.
        Locale locale = new Locale(getSavedLanguage(base));
        Locale.setDefault(locale);
        Resources resources = base.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        Context initializeNewLocale = base.createConfigurationContext(configuration);
        return initializeNewLocale;
    }
}
