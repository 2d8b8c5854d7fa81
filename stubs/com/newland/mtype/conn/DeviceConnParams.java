// Stand-in for the NewLand reader SDK: how to reach the reader (audio jack or Bluetooth address).
package com.newland.mtype.conn;

public interface DeviceConnParams {
    String getAddress();
}
