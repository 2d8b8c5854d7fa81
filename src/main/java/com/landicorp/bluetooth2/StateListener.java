package com.landicorp.bluetooth2;

/**
 * Callbacks for the start of an operation, state changes and progress.
 */
public interface StateListener {
	public abstract void onStart();
	public abstract void onStatusChanged(int state,int sub);
	public abstract void onProgress(int progress);
}
