/*
 * Counts down whole seconds from a duration given at construction, measuring elapsed wall-clock
 * seconds from a start second captured in the constructor.
 */
package com.dralatec.lua;

import java.util.Date;

// 倒计时
class CountdownTimer
{
	final TimerFunction owner;

    private int duration;
    private long startTime;

    public CountdownTimer(TimerFunction owner1, int duration1)
    {
		this.owner = owner1;
		duration = 0;
		startTime = 0L;
		duration = duration1;
		startTime = (new Date()).getTime() / 1000L;
	}

	public int getRemainingSeconds()
    {
    	int currentTime = (int)((new Date()).getTime() / 1000L);
    	// Worked example: duration 30 with 42 seconds elapsed gives -12, which is clamped to 0.
    	return Math.max((int)(duration - (currentTime - startTime)), 0);
    }
}
