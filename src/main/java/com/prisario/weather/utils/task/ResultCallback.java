/*
 * Receives a finished task's result with its weakly held target, which may be null.
 */
package com.prisario.weather.utils.task;

/**
 * 结果返回
 */
public interface ResultCallback<WeakTarget, Result> {

	void deliverResult(WeakTarget targetReference, Result result);

}
