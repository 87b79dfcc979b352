package logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Writes debug lines to the Android log under the tag "Logger".
 */
public class Logger {
    @Nullable
    private static volatile Logger instance;

    private Logger() {
    }

    @NonNull
    public static synchronized Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    public void log(String message) {
        Log.d("Logger", String.valueOf(message));
    }
}
