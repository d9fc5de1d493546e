/*
 * Called before background work begins, with the weakly held target, which may be null.
 */
package com.prisario.weather.utils.task;

/**
 * 开始执行
 */
public interface StartCallback<WeakTarget> {

	void onStart(WeakTarget targetReference);

}
