// Stand-in for the watch SDK's battery listener (a device: plain stand-in).
package com.mediatek.leprofiles.bas;

public interface BatteryChangeListener {

    void onBatteryValueChanged(int level, boolean connected);
}
