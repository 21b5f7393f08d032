package com.dorlebex.hitcommon.entity;

/**
 * One heart-rate reading: beats per minute at a date (yyyy-MM-dd) and time (HH:mm). The empty one
 * stands for a day without readings.
 */
public class HeartListEntity {

    private int bmp;
    private String data = "";
    private String time = "";

    public HeartListEntity() {
    }

    public HeartListEntity(int bmp, String data, String time) {
        this.bmp = bmp;
        this.data = data;
        this.time = time;
    }

    public int getBmp() {
        return bmp;
    }

    public String getData() {
        return data;
    }

    public String getTime() {
        return time;
    }
}
