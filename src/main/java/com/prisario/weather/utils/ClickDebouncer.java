/*
 * Flags a call as repeated when its value matches the last accepted call within one second;
 * repeats don't reset the timer.
 */
package com.prisario.weather.utils;

public class ClickDebouncer
{
	private static long  lastCallTime;
	private static int   lastValue;

	public static boolean isRepeatedCall(int newValue)
	{
		long now = System.currentTimeMillis();
		if (Math.abs(now - lastCallTime) < 1000 && newValue == lastValue)
		{
			return true;
		}
		lastCallTime = now;
		lastValue = newValue;
		return false;
	}
}
