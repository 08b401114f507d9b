/*
 * Builds SDK components from config entries and caches each one under its resolved platform and
 * module. Lookup, creation and caching all run under the class lock, so two threads never create
 * two instances for the same entry.
 */
package com.wa.sdk.core;

import com.wa.sdk.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the class a config entry names, once per entry, and hands out that same instance
 * afterwards. Unknown entries and classes that cannot be created give null.
 */
public final class WAComponentFactory {

    private static final Map<String, Object> mComponents = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T createComponent(String plaf, String module) {
        // getComponent maps the platform aliases, so an alias shares its platform's instance.
        WAComponent component = WASdkProperties.getInstance().getComponent(plaf, module);
        if (null == component) {
            LogUtil.w("WA_INTERFACE_3.20.0", "Component not configured: " + plaf + "/" + module);
            return null;
        }
        String key = component.getPlaf() + "/" + component.getModule();
        Object instance = mComponents.get(key);
        if (null == instance) {
            try {
                // The class needs a no-argument constructor this code may call; if it is missing,
                // throws or cannot be reached, the catch below handles it.
                instance = Class.forName(component.getValue()).getDeclaredConstructor().newInstance();
            } catch (Exception | LinkageError e) {
                LogUtil.e("WA_INTERFACE_3.20.0", "Component " + key + " (" + component.getValue()
                        + ") can not be created: " + e);
                // Failures are not cached, so each later call tries to create the class again and
                // logs again.
                return null;
            }
            mComponents.put(key, instance);
        }
        // The cast is unchecked: if the instance is not the T the caller expects, the
        // ClassCastException appears at the caller's assignment.
        return (T) instance;
    }
}
