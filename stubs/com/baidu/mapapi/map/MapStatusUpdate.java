// Stand-in for Baidu's map SDK (not served): a change of the map's centre and zoom.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current);
}
