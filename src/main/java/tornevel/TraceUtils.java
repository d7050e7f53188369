/*
 * Wraps android.os.Trace sections and does nothing below API level 18, where Trace is not
 * available. Each beginTrace should be paired with an endTrace on the same thread.
 */
package tornevel;

import android.os.Build;
import android.os.Trace;

public final class TraceUtils {

    public static void beginTrace(String sectionName) {
        if(Build.VERSION.SDK_INT < 18){
            return;
        }

        Trace.beginSection(sectionName);
    }

    public static void endTrace() {
        if(Build.VERSION.SDK_INT < 18){
            return;
        }

        Trace.endSection();
    }
}
