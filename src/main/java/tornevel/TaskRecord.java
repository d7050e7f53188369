/*
 * Record linking a task key, name and path to its listener, owning helper and lock.
 */
package tornevel;

import java.util.concurrent.locks.ReentrantLock;

    public final class TaskRecord {
        String name;
        String path;
        TaskKey task;
        TaskListener listener;
        TaskHelper owner;
        public ReentrantLock lock;
    }
