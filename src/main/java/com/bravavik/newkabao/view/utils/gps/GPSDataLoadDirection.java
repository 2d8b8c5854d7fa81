/*
 * Defines three int codes, INIT, Refresh and LoadMore, valued 0, 1 and 2.
 */
package com.bravavik.newkabao.view.utils.gps;

public class GPSDataLoadDirection {

    public final static int INIT = 0;
    public final static int Refresh = 1;
    public final static int LoadMore = 2;

}
