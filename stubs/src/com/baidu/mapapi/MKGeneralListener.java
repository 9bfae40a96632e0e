// Stand-in for the Baidu map SDK: the listener BMapManager.init takes for network / key state.
// The stand-in manager needs no network and no key, so it never calls it.
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
