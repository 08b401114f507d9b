package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a group query; it adds nothing to WAResult.
 */
public class WAGroupResult extends WAResult {
}
