/*
 * Keeps show records in memory, one per session id, in a single process-wide instance that any
 * thread can write.
 */
package com.obraren.sceneadsdk.adcore.adloader.common;

import com.obraren.sceneadsdk.adcore.adloader.bean.StatisticsAdBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Show records kept in memory, one per session id.
 */
public class AdShowedCache {
    private static final AdShowedCache INSTANCE = new AdShowedCache();

    private final ConcurrentHashMap<String, StatisticsAdBean> records = new ConcurrentHashMap<>();

    public static AdShowedCache getInstance() {
        return INSTANCE;
    }

    /**
     * A later record for the same session id replaces the earlier one; a null session id or bean
     * throws NullPointerException, since ConcurrentHashMap takes no nulls.
     */
    public void saveAdShowRecord(String sessionId, StatisticsAdBean bean) {
        records.put(sessionId, bean);
    }
}
