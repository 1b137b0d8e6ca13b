package app.pay;

import java.util.ArrayList;

// Task queue: each started task runs on its own thread; callers decide how many run at once.
public final class TaskQueue {

    public ArrayList<Runnable> runningTasks = new ArrayList<>();
    public ArrayList<Runnable> pendingTasks = new ArrayList<>();

    public static TaskQueue instance;

    /**
     * Moves the oldest pending task to the running list and starts it on its own new thread; does
     * nothing when nothing is pending.
     */
    public final void startNext() {
        synchronized (this) {
            if (!pendingTasks.isEmpty() && pendingTasks.size() > 0) {
                Runnable nextRunner = pendingTasks.get(0);
                pendingTasks.remove(0);
                runningTasks.add(nextRunner);
                Thread thread = new Thread(nextRunner);
                thread.start();
            }
        }
    }

}
