// Stand-in for the watch SDK's connection listener (a device: plain stand-in).
package com.mediatek.wearable;

public interface WearableListener {

    void onConnectChange(int oldState, int newState);
}
