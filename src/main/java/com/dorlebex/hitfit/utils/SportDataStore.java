/*
 * Reads the pending sport records, which are saved as one serialized list under KEY_SPORT_DATA
 * through PreferenceUtils.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;

import com.dorlebex.hitcommon.entity.HttpSportDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sport records waiting for upload, kept as one saved object under KEY_SPORT_DATA.
 */
public class SportDataStore {
    public static final String KEY_SPORT_DATA = "KEY_SPORT_DATA";

    private static SportDataStore instance;

    public static SportDataStore getInstance() {
        if (instance == null) {
            instance = new SportDataStore();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public List<HttpSportDataEntity> getSportDataList(Context context) {
        Object list = PreferenceUtils.readObject(context, KEY_SPORT_DATA);
        if (list instanceof List) {
            // Only the container type is checked; the elements are taken as HttpSportDataEntity
            // without a check.
            return (List<HttpSportDataEntity>) list;
        }
        // A missing or unreadable list gives a new empty list, which is not stored.
        return new ArrayList<HttpSportDataEntity>();
    }
}
