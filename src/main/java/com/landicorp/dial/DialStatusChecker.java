/*
 * Asks, through reflection, whether a dial connection is alive and logs the boolean result.
 */
package com.landicorp.dial;

import android.provider.ContactsContract;

import com.landicorp.log.Logger2;

import java.lang.reflect.Method;

public class DialStatusChecker {
	private static final String logTag = "acme_tag_dial";
	
	ContactsContract.CommonDataKinds.Phone phone;
	
	public void reset(){
		
	}

	@SuppressWarnings("unchecked")
	public boolean isDialAlive(){
		
		// The Class object is loaded by name, so the lookup runs against the named class.
		Class cData = null;
		boolean result = false;
		
		// Any exception from the lookup or the invoke, including a missing class, yields false;
		// the result is logged either way.
		try {
			cData = Class.forName("com.android.internal.telephony.Connection");
			Method method = cData.getMethod("isAlive");
			
			result = (Boolean) method.invoke(cData);
			
		} catch (Exception e){
			e.printStackTrace();
			result = false;
		}
		
		Logger2.log(logTag, "is dial alive:" + result);
		return result;
	}
}
