package com.jalrarix.bbs.util;

import java.util.Map;

/** Finds the key a value is stored under in a map. */
public class Map_ValueGetKey {
    private Map<?, ?> map;

    public Map_ValueGetKey(Map<?, ?> map) {
        this.map = map;
    }

    /** The first key whose value equals the given one, or null. */
    public Object getKey(Object value) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
