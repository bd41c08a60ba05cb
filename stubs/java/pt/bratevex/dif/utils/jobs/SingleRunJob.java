/*
 * Stand-in for the framework's one-off background job: start() runs executeEachTime once in its
 * own thread; waitForAll() lets the host wait for the running jobs before it exits.
 */
package pt.bratevex.dif.utils.jobs;

import java.util.LinkedHashSet;
import java.util.Set;

import pt.bratevex.dif.model.hibernate.HibernateUtil;

public abstract class SingleRunJob {

    private static final Set<Thread> RUNNING = new LinkedHashSet<Thread>();

    private final String name;

    private final boolean daemon;

    /**
     * @param name the thread's name (the class name when null)
     * @param daemon whether the thread is a daemon thread
     */
    public SingleRunJob(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    /** The job's work; false or an exception reports a failed run. */
    protected abstract boolean executeEachTime() throws Exception;

    public void start() {
        Thread thread = new Thread(new Runnable() {

            public void run() {
                runOnce();
            }
        }, name != null ? name : getClass().getName());
        thread.setDaemon(daemon);
        synchronized (RUNNING) {
            RUNNING.add(thread);
        }
        thread.start();
    }

    private void runOnce() {
        try {
            if (!executeEachTime()) {
                System.err.println("Job " + Thread.currentThread().getName() + " did not succeed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HibernateUtil.closeSession();
            synchronized (RUNNING) {
                RUNNING.remove(Thread.currentThread());
            }
        }
    }

    /** Waits until every started job has ended. */
    public static void waitForAll() throws InterruptedException {
        while (true) {
            Thread next;
            synchronized (RUNNING) {
                if (RUNNING.isEmpty()) {
                    return;
                }
                next = RUNNING.iterator().next();
            }
            next.join();
        }
    }
}
