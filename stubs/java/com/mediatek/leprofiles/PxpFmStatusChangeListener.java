// Stand-in for the watch SDK's find-me status listener (a device: plain stand-in).
package com.mediatek.leprofiles;

public interface PxpFmStatusChangeListener {

    void onStatusChange();
}
