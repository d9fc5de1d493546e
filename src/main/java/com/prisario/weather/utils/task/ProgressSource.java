package com.prisario.weather.utils.task;

/**
 * 进度通知
 */
public interface ProgressSource<Progress> {

}
