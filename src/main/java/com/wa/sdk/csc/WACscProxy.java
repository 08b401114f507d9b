/*
 * Static entry points for customer service. Each call fetches the cached "CSC" component and does
 * nothing when that component is absent.
 */
package com.wa.sdk.csc;

import com.wa.sdk.core.WAComponentFactory;

/**
 * Customer service calls, forwarded to the "CSC" component; without it AI help is off.
 */
public final class WACscProxy {

    public static boolean isOpenAiHelp() {
        // An unconfigured component logs a warning on every call, because a missing entry is not
        // remembered.
        WAICsc csc = WAComponentFactory.createComponent("CSC", "CSC");
        return null != csc && csc.isOpenAiHelp();
    }

    public static void openAiHelpV2() {
        WAICsc csc = WAComponentFactory.createComponent("CSC", "CSC");
        if (null != csc) {
            csc.openAiHelpV2();
        }
    }
}
