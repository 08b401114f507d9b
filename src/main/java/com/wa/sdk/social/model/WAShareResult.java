package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a share; it adds nothing to WAResult.
 */
public class WAShareResult extends WAResult {
}
