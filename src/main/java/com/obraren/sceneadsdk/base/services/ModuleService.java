package com.obraren.sceneadsdk.base.services;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's modules, each registered under the interface it serves.
 */
public class ModuleService {
    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        // Registering the same type again replaces the earlier service.
        services.put(type, service);
    }

    /**
     * Null when nothing is registered for the type.
     */
    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
