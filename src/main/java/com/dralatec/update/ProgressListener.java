/*
 * Callbacks the update tasks use to report percent progress, then end on success or failed on
 * error.
 */
package com.dralatec.update;

public interface ProgressListener {
	public abstract void end();
	public abstract void failed();
	public abstract void setProgress(int i);
}
