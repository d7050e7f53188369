/*
 * Sends log records to the Android system log. It appends the throwable's stack trace to the
 * message and splits long messages so that no single call carries 4000 or more characters.
 */
package tornevel;

import android.util.Log;

/**
 * 日志打印到系统日志
 */
public final class AndroidLogPrinter implements LogPrinter {

    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {
        if (tr != null) {
            msg += '\n' + Log.getStackTraceString(tr);
        }

        if (msg == null) {
            return; // Swallow message if it's null.
        }
        int n = 0;
        // A message shorter than 4000 characters goes out in one call. ASSERT priority is routed
        // to Log.wtf, and every other priority goes to Log.println.
        if (msg.length() < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, msg);
            } else {
                Log.println(priority, tag, msg);
            }
            return;
        }
        // A long message is walked one line at a time. The newline characters themselves are not
        // printed.
        for (int i = 0, length = msg.length(); i < length; i = n + 1) {
            n = msg.indexOf('\n', i);
            if (n == -1) {
                n = length;
            }
            // Any line longer than 4000 characters is cut into 4000-character chunks. For example,
            // a 9000-character line with no newline prints as 4000, 4000 and 1000 characters.
            do {
                int end = Math.min(n, i + 4000);
                String part = msg.substring(i, end);
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part);
                } else {
                    Log.println(priority, tag, part);
                }
                i = end;
            } while (i < n);
        }
    }
}
