/*
 * Thread that runs one TaskContext through TaskContext.runTask and discards any Throwable it
 * throws.
 */
package pelmelix.internal;

public class WorkerThread2 extends Thread {
    public final TaskContext task;

    public WorkerThread2(TaskContext task) {
        this.task = task;
    }

    @Override
    public void run(){
        try {
            TaskContext.runTask(task);
        } catch (Throwable throwable) {
        }
    }
}
