/*
 * Forwards disk-IO execution, main-thread posting and main-thread checks to a swappable delegate
 * held by one lazily created instance. Two static Executor adapters look up that instance on every
 * command, so a delegate swap affects every command submitted after it.
 */
package app.executor;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * Process-wide front for a replaceable TaskExecutor; calls go to the current delegate, which falls
 * back to a DefaultTaskExecutor.
 */
public class SerialExecutor extends TaskExecutor {
    private static volatile SerialExecutor instance = null;
    /**
     * These adapters hold no delegate of their own; each command calls getInstance() and then the
     * delegate current at that moment.
     */
    private static final Executor postExecutor = (command) -> {
        SerialExecutor.postRunnable(command);
    };
    private static final Executor executeExecutor = (command) -> {
        SerialExecutor.executeRunnable(command);
    };
    private final TaskExecutor defaultDelegate = new DefaultTaskExecutor();
    private TaskExecutor delegate;

    public static Executor getExecuteExecutor() {
        return executeExecutor;
    }

    public static SerialExecutor getInstance() {
        // 双重校验锁机制，保证线程间的可见性
        // instance = null时，会在内存初始化instance，如果此时在初始化发生指令重排，同时有别的线程调用方法，就会获取到初始化没有完成的instance
        // volatile会对instance进行内存屏障，保证instance完全初始化后，才让别的线程访问到instance
        if (instance != null) {
            return instance;
        }
        synchronized (SerialExecutor.class) {
            if (instance == null) {
                instance = new SerialExecutor();
            }
        }
        return instance;
    }

    private static void postRunnable(Runnable r) {
        SerialExecutor.getInstance().postToMainThread(r);
    }

    private static void executeRunnable(Runnable r) {
        SerialExecutor.getInstance().executeOnDiskIO(r);
    }

    /**
     * With the constructor private, getInstance is the only way to obtain an instance, and the
     * delegate starts as the default.
     */
    private SerialExecutor() {
        delegate = defaultDelegate;
    }

    @Override
    public void executeOnDiskIO(Runnable command) {
        delegate.executeOnDiskIO(command);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    public void setDelegate(TaskExecutor taskExecutor) {
        // Passing null restores the built-in default, so delegate is never null after
        // construction.
        delegate = taskExecutor == null ? defaultDelegate : taskExecutor;
    }
}
