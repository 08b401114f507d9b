/*
 * In-memory form of one config file: a version string and a two-level sorted map from platform to
 * module to component entry, filled one entry at a time by addComponent.
 */
package com.wa.sdk.core;

import com.wa.sdk.common.utils.StringUtil;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Content of one SDK config file: its version and its components by platform, then module.
 */
final class WASdkConfig {

    private String version;

    /**
     * The TreeMaps return platforms and modules in sorted key order when iterated.
     */
    private final SortedMap<String, SortedMap<String, WAComponent>> supportedComponents = new TreeMap<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Null, or an entry without platform or module, is ignored; a later entry for the same
     * platform and module replaces the earlier one.
     */
    public void addComponent(WAComponent component) {
        if (null == component || StringUtil.isEmpty(component.getPlaf()) || StringUtil.isEmpty(component.getModule())) {
            return;
        }
        // For example, adding GOOGLE/PAY and then GOOGLE/USR creates the GOOGLE map once and puts
        // both modules in it.
        SortedMap<String, WAComponent> modules = supportedComponents.get(component.getPlaf());
        if (null == modules) {
            modules = new TreeMap<>();
            supportedComponents.put(component.getPlaf(), modules);
        }
        modules.put(component.getModule(), component);
    }

    public SortedMap<String, SortedMap<String, WAComponent>> getSupportedComponents() {
        // Returns the map itself, so changes a caller makes also show in this config.
        return supportedComponents;
    }
}
