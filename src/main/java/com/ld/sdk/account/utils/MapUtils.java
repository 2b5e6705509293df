package com.ld.sdk.account.utils;

import java.util.Iterator;
import java.util.Map;

public class MapUtils {

    /**
     * 移除值为 null 的参数
     */
    public static void removeNullValue(Map map) {
        // Removing through the values iterator drops the whole entry without a
        // ConcurrentModificationException. The map must support removal.
        Iterator iterator = map.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
    }
}
