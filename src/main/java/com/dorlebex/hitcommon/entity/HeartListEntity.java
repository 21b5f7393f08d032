/*
 * Fixed heart-rate reading. The no-argument constructor gives bpm 0 with empty date and time.
 */
package com.dorlebex.hitcommon.entity;

/**
 * One heart-rate reading: beats per minute at a date (yyyy-MM-dd) and time (HH:mm). The empty one
 * stands for a day without readings.
 */
public class HeartListEntity {

    private int bpm;
    /**
     * Defaults are empty strings rather than null, so the empty reading's getters never return
     * null.
     */
    private String date = "";
    private String time = "";

    public HeartListEntity() {
    }

    public HeartListEntity(int bpm, String date, String time) {
        this.bpm = bpm;
        this.date = date;
        this.time = time;
    }

    public int getBpm() {
        return bpm;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
