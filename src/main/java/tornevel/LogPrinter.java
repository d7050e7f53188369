/*
 * Single-method sink to which Logger forwards each record: priority, tag, message and an optional
 * throwable.
 */
package tornevel;

/**
 * 日志打印的接口
 */
public interface LogPrinter {
    void log(int priority, String tag, String msg, Throwable tr);
}
