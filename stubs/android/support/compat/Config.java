// Stand-in for the app's obfuscated config helper: a DEBUG flag that cc() clears, and ddd(),
// which decodes nothing and hands its argument back.
package android.support.compat;

public final class Config {
    public static boolean DEBUG;

    public static void cc() {
        DEBUG = false;
    }

    public static String ddd(String value) {
        return value;
    }
}
