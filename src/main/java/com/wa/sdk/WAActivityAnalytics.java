package com.wa.sdk;

/**
 * Activity analytics made by a common component (see WAICommon.getActivityAnalytics).
 */
public abstract class WAActivityAnalytics {
}
