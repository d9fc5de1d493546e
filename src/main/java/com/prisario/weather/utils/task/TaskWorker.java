/*
 * Does a task's background work from the weak target, a progress source and parameters, and
 * returns its result.
 */
package com.prisario.weather.utils.task;

public interface TaskWorker<WeakTarget, Params, Progress, Result> {

    /**
     * 在后台线程中执行任务；弱引用的目标已被回收时 targetReference 为 null
     */
    Result work(WeakTarget targetReference, ProgressSource<Progress> progressSource,
                Params... ps);

}
