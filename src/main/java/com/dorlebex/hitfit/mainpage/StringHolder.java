/*
 * Holds one String given at construction, in a private field.
 */
package com.dorlebex.hitfit.mainpage;

public class StringHolder {
    private String value;
    public StringHolder(String value){
        this.value = value;
    }
}
