/*
 * Runs a background job as an AsyncTask while holding its target only through a WeakReference, so
 * a pending task does not keep that target alive. Callers use builder(target), attach a TaskWorker
 * and a ResultCallback, then call execute. The task calls the start callback on the main thread,
 * runs the worker on the thread pool, and hands the result to the result callback. The worker and
 * every callback receive targetRef.get(), which is null once the target has been collected.
 */
package com.prisario.weather.utils.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class WeakAsyncTask<WeakTarget, Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> implements
        ProgressSource<Progress> {

    /**************************
     * Listeners
     ************************************/
    private StartCallback<WeakTarget> preListener;
    private TaskWorker<WeakTarget, Params, Progress, Result> worker;
    private ProgressCallback<WeakTarget, Progress> progressListener;
    private ResultCallback<WeakTarget, Result> resultListener;

    /**************************
     * Internal
     ************************************/
    private WeakReference<WeakTarget> targetRef;

    private WeakAsyncTask(WeakTarget target) {
        this.targetRef = new WeakReference<>(target);
    }

    public static <WeakTarget, Params, Progress, Result> TaskBuilder<WeakTarget, Params, Progress, Result> builder(
            WeakTarget target) {
        return new TaskBuilder<>(target);
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... ps) {
        // With no worker set, the result is null; the task passes itself in as the ProgressSource.
        return worker == null ? null : worker.work(targetRef.get(), this, ps);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);

    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (resultListener != null) {
            // AsyncTask sends cancelled runs to onCancelled instead of here, so no result is
            // delivered after a cancel.
            resultListener.deliverResult(targetRef.get(), result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (preListener != null) {
            preListener.onStart(targetRef.get());
        }
    }

    @SafeVarargs
    @Override
    protected final void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (progressListener != null) {
            progressListener.onProgress(targetRef.get(), values);
        }
    }

    public static class TaskBuilder<WeakTarget, Params, Progress, Result> {

        private final WeakAsyncTask<WeakTarget, Params, Progress, Result> task;

        TaskBuilder(WeakTarget target) {
            this.task = new WeakAsyncTask<>(target);
        }

        @SafeVarargs
        public final AsyncTask<Params, Progress, Result> execute(Params... params) {
            // THREAD_POOL_EXECUTOR lets several tasks run in parallel; an AsyncTask can run only
            // once, so each builder's execute works a single time.
            return this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        public TaskBuilder<WeakTarget, Params, Progress, Result> setWorker(
                TaskWorker<WeakTarget, Params, Progress, Result> worker) {
            this.task.worker = worker;
            return this;
        }

        public TaskBuilder<WeakTarget, Params, Progress, Result> setResultCallback(
                ResultCallback<WeakTarget, Result> listener) {
            this.task.resultListener = listener;
            return this;
        }
    }

}
