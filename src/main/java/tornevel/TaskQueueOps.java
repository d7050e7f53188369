package tornevel;

/** Queue operations added by BlockingTaskQueue. */
public interface TaskQueueOps {
}
