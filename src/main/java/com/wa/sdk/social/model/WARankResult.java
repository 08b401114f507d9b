package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a rank list query; it adds nothing to WAResult.
 */
public class WARankResult extends WAResult {
}
