package lib.logging.core;

import com.orhanobut.logger.Logger;

/**
 * The app's one logging facade: printf-style static calls handed on to the Orhanobut Logger.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void d(String format, Object... args) {
        Logger.d(format, args);
    }

    public static void debug(String format, Object... args) {
        Logger.d(format, args);
    }

    public static void log(String format, Object... args) {
        Logger.d(format, args);
    }

    public static void logEvent(String format, Object... args) {
        Logger.d(format, args);
    }

    public static void i(String format, Object... args) {
        Logger.i(format, args);
    }

    public static void info(String format, Object... args) {
        Logger.i(format, args);
    }

    public static void w(String format, Object... args) {
        Logger.w(format, args);
    }

    public static void error(String format, Object... args) {
        Logger.e(format, args);
    }

    public static void error(String message, Throwable throwable) {
        Logger.e(throwable, message);
    }
}
