/*
 * execute calls onPreExecute on the caller's thread, then starts a new Thread that runs
 * doNetworkAction. The exception type picks which of three optional listeners gets the outcome,
 * and every delivery is posted to a Handler on the main Looper. Listeners are read only when that
 * posted runnable runs, so one set after execute but before delivery is still used, and an unset
 * listener means the outcome is dropped.
 */
package tv.de.ibrahim.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Runs doNetworkAction on its own thread and hands the outcome to one listener on the main thread:
 * the result, a missing network (unknown host or refused connection), or any other exception.
 * After abort nothing is delivered.
 */
public abstract class NetworkTask<Params, Progress, Result> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCompleteListener<Result> onCompleteListener;
    private OnGenericExceptionListener onGenericExceptionListener;
    private OnNetworkUnavailableListener onNetworkUnavailableListener;
    /**
     * Becomes true on the main thread once an outcome is posted there, even when aborted or when
     * no listener is set.
     */
    private volatile boolean complete = false;
    /**
     * Checked only at delivery; abort does not stop the running thread or doNetworkAction itself.
     */
    private volatile boolean aborted = false;

    protected void onPreExecute() {
    }

    /**
     * Runs on the background thread. An UnknownHostException or ConnectException goes to the
     * network-unavailable listener, and any other Exception, runtime ones included, goes to the
     * generic listener.
     */
    protected abstract Result doNetworkAction() throws IOException;

    public void abort() {
        aborted = true;
    }

    /**
     * Returns at once; onPreExecute runs first on the caller's thread.
     */
    public void execute() {
        onPreExecute();
        new Thread(() -> {
            try {
                Result result = doNetworkAction();
                deliver(() -> {
                    if (onCompleteListener != null) onCompleteListener.onComplete(result);
                });
            } catch (UnknownHostException | ConnectException e) {
                deliver(() -> {
                    if (onNetworkUnavailableListener != null) onNetworkUnavailableListener.onNetworkUnavailable(e);
                });
            } catch (Exception e) {
                deliver(() -> {
                    if (onGenericExceptionListener != null) onGenericExceptionListener.onGenericException(e);
                });
            }
        }).start();
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Sets complete before the aborted check, so isComplete turns true even for an outcome that
     * abort suppresses.
     */
    private void deliver(Runnable runnable) {
        handler.post(() -> {
            complete = true;
            if (!aborted) runnable.run();
        });
    }

    public void setOnCompleteListener(OnCompleteListener<Result> onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnGenericExceptionListener(OnGenericExceptionListener onGenericExceptionListener) {
        this.onGenericExceptionListener = onGenericExceptionListener;
    }

    public void setOnNetworkUnavailableListener(OnNetworkUnavailableListener onNetworkUnavailableListener) {
        this.onNetworkUnavailableListener = onNetworkUnavailableListener;
    }

    public interface OnCompleteListener<Result> {
        void onComplete(Result result);
    }

    public interface OnGenericExceptionListener {
        void onGenericException(Exception e);
    }

    public interface OnNetworkUnavailableListener {
        void onNetworkUnavailable(Exception e);
    }
}
