/*
 * Static logging facade. Each level method either takes an explicit tag or builds one from the
 * calling stack frame. All of them end in printLog, which filters by minLevel and debugEnabled
 * before handing the record to the LogPrinter, an AndroidLogPrinter set at class initialization.
 */
package tornevel;

import android.util.Log;

/**
 * 日志工具类
 */
public final class Logger {

    /**
     * False until setDebugEnabled(true). While it is false, printLog drops every record at any
     * level.
     */
    private static boolean debugEnabled;
    /**
     * Priorities below this value are dropped. INFO is the threshold while debugging is off, and
     * VERBOSE lets everything through.
     */
    private static int minLevel = -1;

    private static LogPrinter printer;

    static {
        // `minLevel` is set here, at class initialization, and again by setDebugEnabled.
        minLevel = debugEnabled ? Log.VERBOSE : Log.INFO;
        // Set once here. No method in this class replaces it.
        printer = new AndroidLogPrinter();
    }

    /**
     * 控制日志输出与否
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        // Keeps the threshold in step with the flag.
        minLevel = enabled ? Log.VERBOSE : Log.INFO;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }


    private static void printLog(int priority, String tag, String msg, Throwable tr) {
        // Both checks must pass: the priority must reach minLevel and debugging must be on.
        if (priority < minLevel || !debugEnabled) {
            return;
        }
        if (printer != null) {
            printer.log(priority, tag, msg, tr);
        }
    }

    /**
     * 传入vb日志级别
     */
    public static void logVerbose(String msg) {
        String tag = callerTag();
        printLog(Log.VERBOSE, tag, msg, null);
    }

    /**
     * 传入debug日志级别
     */
    public static void logDebug(String msg) {
        String tag = callerTag();
        printLog(Log.DEBUG, tag, msg, null);
    }

    /**
     * 传入信息日志级别
     */
    public static void logInfo(String msg) {
        String tag = callerTag();
        printLog(Log.INFO, tag, msg, null);
    }

    /**
     * 传入警告日志级别
     */
    public static void logWarn(String msg) {
        String tag = callerTag();
        printLog(Log.WARN, tag, msg, null);
    }

    /**
     * 传入错误日志级别
     */
    private static void logErrorDetail(String tag, String msg, Throwable tr) {
        printLog(Log.ERROR, tag, msg, tr);
    }

    /**
     * 传入错误日志级别
     */
    public static void logErrorWithCaller(String msg) {
        String tag = callerTag();
        logErrorDetail(tag, msg, null);
    }

    /**
     * 传入错误日志级别
     */
    public static void logErrorWithThrowable(String msg, Throwable tr) {
        String tag = callerTag();
        logErrorDetail(tag, msg, tr);
    }

    private static String callerTag() {
        // Index 4 assumes a fixed number of frames between the caller and this line. Calling
        // callerTag through a different path picks a different frame. The tag is the simple class
        // name plus the method and line number, such as "Foo.bar(L:12)".
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        // 类名.方法(行号)
        return String.format("%s.%s(L:%d)",
                element.getClassName().substring(element.getClassName().lastIndexOf(".") + 1),
                element.getMethodName(),
                element.getLineNumber());
    }

    /**
     * The overloads that take an explicit tag skip the stack walk.
     */
    public static void logVerbose(String tag, String msg) {
        printLog(Log.VERBOSE, tag, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        printLog(Log.INFO, tag, msg, null);
    }


    public static void logWarn(String tag, String msg) {
        printLog(Log.WARN, tag, msg, null);
    }

    public static void logError(String tag, String msg) {
        printLog(Log.ERROR, tag, msg, null);
    }
}
