/*
 * A singleton, created on first use, that describes the bound watch. Each call derives the type
 * from the session's bluetooth device id, so binding or clearing that id changes the type with no
 * call here. The battery level starts at -1 until setBatteryLevel stores a reading.
 */
package com.dorlebex.hitfit.watches;

import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.hitfit.watches.constanst.DeviceTypeEnum;

/**
 * The bound watch: its type follows the session's bluetooth device id, its battery level the
 * last reading the watch reported.
 */
public class DeviceManager {

    private static DeviceManager instance;

    private int batteryLevel = -1;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public DeviceTypeEnum getDeviceType() {
        String deviceId = HitFitApplication.getInstance().getSession().getBluetoothDeviceId();
        // Any non-empty id counts as a watch.
        return StringUtils.isEmpty(deviceId) ? DeviceTypeEnum.DEVICE_UNKNOWN : DeviceTypeEnum.DEVICE_WATCH;
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }
}
