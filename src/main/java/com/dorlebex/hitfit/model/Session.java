/*
 * Serializable record of one user's profile, activity goals, paired Bluetooth device, firmware and
 * city, read and written through plain getters and setters. Several accessors substitute defaults:
 * an empty birth gives "1970-01-01", an empty device name gives a localised label, and a step
 * target of 0 becomes 8000 on read. The sleep and step setters treat 0 specially. Weight is kept
 * as text and is parsed only when one of the integer weight getters is called.
 */
package com.dorlebex.hitfit.model;

import android.content.Context;
import android.content.res.Resources;

import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.timex.R;

import java.io.Serializable;

/**
 * 用户信息
 */
public class Session implements Serializable {

    /**
     * Stream class identity; changing it makes previously serialized sessions fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -967235860255927968L;

    private boolean update = false;

    private int uid = 0;
    private String nick_name = "";
    private String sex = "";
    private String birth = "";
    private String height = "";
    private String weight = "";
    private int targetSteps = 0;
    private int targetSleep = 0;
    /**
     * These goals and the later fields without an initialiser start at 0 or null and are returned
     * as stored, with no default applied.
     */
    private int calGoal;
    private int distanceGoal;
    private int timeGoal;
    private String bluetoothDeviceId = "";
    private String bluetoothDeviceName = "";
    private String url = "";
    private String deviceImagePath = "";
    private String age;
    private String firmware;
    private String firmwareFileName;
    private String cityId;
    private String city;
    private String englishHeight = "";
    private String englishWeight = "";
    private boolean isRunBind = false;

    public Session() {
    }

    /**
     * Delegates with an empty device image path.
     */
    public Session(final boolean update, final int uid, final String nick_name,
                   final String sex, final String birth, final String height, final String weight) {

        this(update, uid, nick_name, sex, birth, height, weight, "");
    }

    /**
     * Assigns every argument as given; unlike the step and sleep setters, nothing here is
     * defaulted, and fields not listed keep their initial values.
     */
    public Session(final boolean update, final int uid, final String nick_name,
                   final String sex, final String birth, final String height, final String weight, final String deviceImagePath) {
        this.update = update;
        this.uid = uid;
        this.nick_name = nick_name;
        this.sex = sex;
        this.birth = birth;
        this.height = height;
        this.weight = weight;
        this.deviceImagePath = deviceImagePath;
    }

    public String getAge() {
        return age;
    }

    public String getBirth() {
        return StringUtils.defaultIfEmpty(birth, "1970-01-01");
    }

    public String getBluetoothDeviceId() {
        if (StringUtils.isEmpty(bluetoothDeviceId)) {
            return "";
        } else {
            return bluetoothDeviceId;
        }
    }

    /**
     * An empty name is replaced by the unkonw string resource, looked up through the application's
     * base context, so the label follows that context's locale and the application instance must
     * exist.
     */
    public String getBluetoothDeviceName() {
        if (StringUtils.isEmpty(bluetoothDeviceName)) {
            Context context = HitFitApplication.getInstance().getBaseContext();
            Resources resources = context.getResources();
            return resources.getString(R.string.unkonw);
        } else {
            return bluetoothDeviceName;
        }
    }

    public int getCalGoal() {
        return calGoal;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDeviceImagePath() {
        return StringUtils.defaultIfEmpty(deviceImagePath, "");
    }

    public int getDistanceGoal() {
        return distanceGoal;
    }

    public String getEnglishHeight() {
        return englishHeight;
    }

    public String getEnglishWeight() {
        return englishWeight;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getFirmwareFileName() {
        return firmwareFileName;
    }

    public String getHeight() {
        return height;
    }

    public String getNick_name() {
        if (StringUtils.isEmpty(nick_name)) {
            return "";
        } else {
            return nick_name;
        }
    }

    public String getSex() {
        return StringUtils.defaultIfEmpty(sex, "");
    }

    public int getTargetSleep() {
        return targetSleep;
    }

    /**
     * Reading writes 8000 back into the field when it is 0, so after the first read the stored
     * value is 8000; because setTargetSteps ignores 0, the field cannot be set back to 0
     * afterwards.
     */
    public int getTargetSteps() {
        if (targetSteps == 0) {
            targetSteps = 8000;
        }
        return targetSteps;
    }

    public int getTimeGoal() {
        return timeGoal;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Parses the stored text as a number, so non-numeric text throws NumberFormatException.
     * Example: "70" times 2.205 is about 154.35, which rounds to the nearest whole value as a long
     * and gives "154".
     */
    public String getWeightIntImperial() {
        if (StringUtils.isEmpty(weight)) {
            return "0";
        }
        return "" + Math.round((Double.parseDouble(weight)) * 2.205f);
    }

    /**
     * Casting truncates toward zero, so "70.9" gives "70"; empty text gives "0" without parsing.
     */
    public String getWeightIntMetric() {
        if (StringUtils.isEmpty(weight)) {
            return "0";
        }
        return "" + (int)(Double.parseDouble(weight));
    }

    public boolean isRunBind() {
        return isRunBind;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setAge(final String age) {
        this.age = age;
    }

    public void setBirth(final String birth) {
        this.birth = birth;
    }

    public void setBluetoothDeviceId(final String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    public void setBluetoothDeviceName(final String bluetoothDeviceName) {
        this.bluetoothDeviceName = bluetoothDeviceName;
    }

    public void setCalGoal(final int calGoal) {
        this.calGoal = calGoal;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setCityId(final String cityId) {
        this.cityId = cityId;
    }

    public void setDeviceImagePath(final String deviceImagePath) {
        this.deviceImagePath = deviceImagePath;
    }

    public void setDistanceGoal(final int distanceGoal) {
        this.distanceGoal = distanceGoal;
    }

    public void setEnglishHeight(final String englishHeight) {
        this.englishHeight = englishHeight;
    }

    public void setEnglishWeight(final String englishWeight) {
        this.englishWeight = englishWeight;
    }

    public void setFirmware(final String firmware) {
        this.firmware = firmware;
    }

    public void setFirmwareFileName(final String firmwareFileName) {
        this.firmwareFileName = firmwareFileName;
    }

    public void setHeight(final String height) {
        this.height = height;
    }

    public void setNick_name(final String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRunBind(final boolean runBind) {
        isRunBind = runBind;
    }

    public void setSex(final String sex) {
        this.sex = sex;
    }

    /**
     * Zero is stored as 460 instead, so this field never holds 0 once the setter has run; any
     * other value, negative included, is kept.
     */
    public void setTargetSleep(final int targetSleep) {
        if (targetSleep == 0) {
            this.targetSleep = 460;
        } else {
            this.targetSleep = targetSleep;
        }
    }

    /**
     * Zero is ignored and the previous target stays, so a stored 10000 remains after
     * setTargetSteps(0).
     */
    public void setTargetSteps(final int targetSteps) {
        if (targetSteps != 0) {
            this.targetSteps = targetSteps;
        }
    }

    public void setTimeGoal(final int timeGoal) {
        this.timeGoal = timeGoal;
    }

    public void setUid(final int uid) {
        this.uid = uid;
    }

    public void setUpdate(final boolean update) {
        this.update = update;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setWeight(final String weight) {
        this.weight = weight;
    }

}
