package tornevel;

import java.util.concurrent.BlockingQueue;

/**
 * 线程安全队列
 *
 */
public interface BlockingTaskQueue extends BlockingQueue, TaskQueueOps {

}
