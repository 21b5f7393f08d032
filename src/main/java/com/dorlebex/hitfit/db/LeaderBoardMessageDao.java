/*
 * Parses leaderboard replies and keeps the "data" part of each successful one as a JSON string in
 * one of four maps, all behind the instance lock. Rank entries and users are keyed by their "Uid",
 * follow and message data by the integer type the caller passes; analysisMessage and dataRestore
 * write messageMap under fixed types. A reply that fails to parse or whose code is not 0 leaves
 * the maps unchanged.
 */
package com.dorlebex.hitfit.db;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the leaderboard server's replies ({"code":0,"data":..}) in memory while the app runs.
 */
public class LeaderBoardMessageDao {
    private static LeaderBoardMessageDao instance;

    /**
     * Insertion order is kept, so ranks come back in the order received; a repeated Uid replaces
     * the value but keeps its first position.
     */
    private final Map<String, String> rankMap = new LinkedHashMap<String, String>();
    private final Map<String, String> userMap = new HashMap<String, String>();
    private final Map<Integer, String> followMap = new HashMap<Integer, String>();
    private final Map<Integer, String> messageMap = new HashMap<Integer, String>();

    public static synchronized LeaderBoardMessageDao getInstance() {
        if (instance == null) {
            instance = new LeaderBoardMessageDao();
        }
        return instance;
    }

    public synchronized int getRankMapSize() {
        return rankMap.size();
    }

    /**
     * Adds each entry of a rank list reply, one per Uid.
     */
    public synchronized void addRankForMap(String json) {
        Object data = data(json);
        if (data instanceof JSONArray) {
            JSONArray list = (JSONArray) data;
            for (int i = 0; i < list.length(); i++) {
                // optJSONObject gives null for elements that are not objects, and those are
                // skipped.
                JSONObject entry = list.optJSONObject(i);
                if (entry != null) {
                    rankMap.put(entry.optString("Uid"), entry.toString());
                }
            }
        }
    }

    public synchronized void analysisMessage(String json) {
        put(messageMap, 4101, data(json));
    }

    public synchronized void responseUser(String json) {
        Object data = data(json);
        if (data instanceof JSONObject) {
            userMap.put(((JSONObject) data).optString("Uid"), data.toString());
        }
    }

    public synchronized void dataRestore(String json) {
        put(messageMap, 4112, data(json));
    }

    public synchronized void addFollow(String json, int type) {
        put(followMap, type, data(json));
    }

    public synchronized void addMessageForMap(String json, int type) {
        put(messageMap, type, data(json));
    }

    private static void put(Map<Integer, String> map, int type, Object data) {
        // Null data, from a failed or unparsable reply, leaves the previous value of that type in
        // place.
        if (data != null) {
            map.put(type, data.toString());
        }
    }

    /**
     * The "data" of a successful reply, else null.
     */
    private static Object data(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            // optInt's -1 default treats a reply without "code" as failed.
            return reply.optInt("code", -1) == 0 ? reply.opt("data") : null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
