/*
 * Fixed record of one reached goal, built by TopCompleteHandler and read by AchieveManager for its
 * type and achieved value. The goal itself is stored but has no getter.
 */
package com.dorlebex.hitcommon.model;

/**
 * A goal of the session reached on a day: its type (PrefKeys.TYPE_*), the goal and the value of
 * the day.
 */
public class SportAchiveModel {

    private String type;
    private int goal;
    private int value;

    public SportAchiveModel(String type, int goal, int value) {
        this.type = type;
        this.goal = goal;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
