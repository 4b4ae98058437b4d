package net.bralerel;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 清除引用
 *
 * <p><ul>
 * <p><li>create a weak reference to an object
 * <p><li>when the referent has been collected and the reference is enqueued, the cleanup action
 *     is run on the cleanup handler
 * </ul>
 * <p>
 * Also, when an object is disposed by calling the dispose method, the cleanup action will be posted
 * to the cleanup handler
 */

public class CleanupReference extends WeakReference<Object> {


    public static ReferenceQueue getQueue() {
        return queue;
    }
    public static Object getLock() {
        return lock;
    }

    public static Set getReferences() {
        return references;
    }

    /**
     * Each reference is enqueued here after its referent has been collected.
     */
    public static ReferenceQueue<Object> queue = new ReferenceQueue<>();
    public static Object lock = new Object();

    /**
     * Daemon thread started when the class initializes. It turns each collected reference into a
     * remove message, then waits up to 500 ms for the handler to drain the queue and notify.
     */
    public static final Thread cleanupThread =
            new Thread("TTCleanupReference") {
                {
                    this.setDaemon(true);
                    this.start();
                }

                @Override
                public void run() {

                    while (true) {

                        try {
                            CleanupReference ref = (CleanupReference) getQueue().remove();
                            // post the remove handler message
                            synchronized (getLock()) {
                                Message.obtain(CleanupHandler.handler, 2, ref).sendToTarget();
                                // wait for the handler to drain the queue
                                getLock().wait(500);
                            }
                        } catch (Exception ex) {
                            // swallow any exceptions
                        }
                    }
                }
            };

    public Runnable cleanupAction;
    /**
     * Keeps each reference strongly reachable until cleanup. It is changed only on the handler's
     * looper thread.
     */
    public static Set<CleanupReference> references = new HashSet<>();

    /**
     * Creates a weak reference and automatically posts the add handler to the cleanup handler
     *
     * @param referent Object to reference
     * @param action Cleanup action
     */
    public CleanupReference(Object referent, Runnable action) {
        // Registering with the queue is what lets collection of the referent trigger cleanup.
        super(referent, queue);
        this.cleanupAction = action;
        // The add message puts this reference into references.
        postMessage(1);
    }

    /** Posts the remove handler message to the cleanup handler */
    public void dispose() {
        postMessage(2);
    }

    /**
     * On the handler's looper, the message is handled before returning, so add or remove has taken
     * effect. Other threads queue it instead.
     */
    public final void postMessage(int what) {
        Message message = Message.obtain(CleanupReference.CleanupHandler.handler, what, this);
        if (Looper.myLooper() == message.getTarget().getLooper()) {
            message.getTarget().handleMessage(message);
            message.recycle();
        } else {
            message.sendToTarget();
        }
    }

    /**
     * The action is cleared before it runs, so repeated dispose or enqueue runs it at most once.
     * clear() drops the referent.
     */
    public final void cleanup() {
        // assume the passed reference is in the set
        references.remove(this);

        Runnable action = cleanupAction;
        cleanupAction = null;

        if (action != null) action.run();

        clear();
    }

    public static void runCleanup(CleanupReference reference) {
        reference.cleanup();
    }

    @SuppressLint("HandlerLeak")
    public static class CleanupHandler {

        /**
         * All add and remove handling runs on the looper from LooperProvider.
         */
        public static final Handler handler =
                new Handler(LooperProvider.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {

                        CleanupReference reference = (CleanupReference) msg.obj;

                        switch (msg.what) {
                            case 1:
                                // add
                                getReferences().add(reference);
                                break;

                            case 2: // remove
                                CleanupReference.runCleanup(reference);
                                break;

                            default:
                                String error = "Bad message=%d" + msg.what;
                        }

                        // Runs cleanup for references collected in the meantime, then wakes the
                        // cleanup thread waiting on the lock.
                        synchronized (CleanupReference.getLock()) {
                            while ((reference = (CleanupReference) CleanupReference.getQueue().poll())
                                    != null) {
                                runCleanup(reference);
                            }
                            getLock().notifyAll();
                        }
                    }
                };
    }
}
