package tornevel;

/** Identifies a queued task by id (see TaskStateStore). */
public interface TaskKey {
    int getId();
}
