/*
 * Executor that runs every submitted command through ThreadUtils.runOnMainThread.
 */
package app.thread;

import java.util.concurrent.Executor;

public final class ThreadExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        ThreadUtils.runOnMainThread(command);
    }
}
