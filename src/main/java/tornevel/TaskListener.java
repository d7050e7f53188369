package tornevel;

/** Listener kept with a task in its TaskRecord. */
public interface TaskListener {
}
