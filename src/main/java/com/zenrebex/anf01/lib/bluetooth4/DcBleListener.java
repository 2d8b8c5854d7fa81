package com.zenrebex.anf01.lib.bluetooth4;

/**
 * Callers detect success only by a null error on the result passed in.
 */
public interface DcBleListener {

	/**
	 * Indicate a operate completed.
	 * With handling the result passed by it, you could know the operate success
	 * or failed and get the result of the operate;
	 * 
	 * @param result
	 * 		.getError()==null:success
	 *      .getError().getMessage():the error tip
	 * 
	 */
	void onComplete(DcBle result);
}
