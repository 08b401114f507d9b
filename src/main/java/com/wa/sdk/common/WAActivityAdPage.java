package com.wa.sdk.common;

/**
 * An activity ad page made by a common component (see WAICommon.getActivityAdPage).
 */
public abstract class WAActivityAdPage {
}
