package com.zenvetia.wddatabaseaar;

import java.util.ArrayList;
import java.util.List;

/**
 * Words and their record IDs (history or bookmark UUIDs) at the same positions.
 */
public class HistoryDBData {
    private final List<String> mKey = new ArrayList<String>();
    private final List<String> mID = new ArrayList<String>();

    void add(String key, String id) {
        mKey.add(key);
        mID.add(id);
    }

    public List<String> getKey() {
        return mKey;
    }

    public List<String> getID() {
        return mID;
    }
}
