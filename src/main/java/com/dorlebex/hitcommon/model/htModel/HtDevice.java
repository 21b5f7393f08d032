/*
 * Holds a device id and firmware version exactly as given, with getters and a readable toString.
 */
package com.dorlebex.hitcommon.model.htModel;

/**
 * A watch that has sent data: a row of the device table.
 */
public class HtDevice {

    private String device_id;
    private String firmware_version;

    public HtDevice(String device_id, String firmware_version) {
        this.device_id = device_id;
        this.firmware_version = firmware_version;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    @Override
    public String toString() {
        // Null fields print as the text null rather than failing.
        return "HtDevice{device_id=" + device_id + ", firmware_version=" + firmware_version + "}";
    }
}
