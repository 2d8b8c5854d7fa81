package com.zenrebex.anf01.lib.bluetooth4;

import android.content.Context;

public class DcBleSDK
{
    private static DcBleAPI dcBleAPI = null;

    /**
     * Create DcBleAPI
     *
     * @param context : please use global context
     */
    public synchronized static DcBleAPI createDcTokenAPI(Context context)
    {
        // Each call replaces the stored instance, so getInstance() returns whichever API was
        // created most recently.
        dcBleAPI = new DcBleAPIImpl(context);
        return dcBleAPI;
    }

    /**
     * Get DcBleAPI
     */
    public synchronized static DcBleAPI getInstance()
    {
        // Returns null until createDcTokenAPI has been called at least once.
        return dcBleAPI;
    }

}
