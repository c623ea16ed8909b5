package com.miladex.config;

/**
 * The app's one configuration manager, created on first use. The call bar takes it when it is
 * built.
 */
public class ConfigManager {
    private static ConfigManager instance;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }
}
