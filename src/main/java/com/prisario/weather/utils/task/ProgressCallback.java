/*
 * Receives published progress values with the weakly held target, which may be null.
 */
package com.prisario.weather.utils.task;

/**
 * 进度回调
 */
public interface ProgressCallback<WeakTarget, Progress> {

	void onProgress(WeakTarget targetReference,Progress... progresses);

}
