/*
 * The two device states DeviceManager derives from the session's bluetooth device id.
 */
package com.dorlebex.hitfit.watches.constanst;

/**
 * DEVICE_UNKNOWN while no watch is bound to the session.
 */
public enum DeviceTypeEnum {
    DEVICE_UNKNOWN,
    DEVICE_WATCH
}
