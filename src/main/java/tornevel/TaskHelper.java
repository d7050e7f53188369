package tornevel;

/** The helper that owns a task (see TaskRecord, BaseHelper). */
public interface TaskHelper {
}
