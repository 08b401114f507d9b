package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a game request list query; it adds nothing to WAResult.
 */
public class WAFBGameRequestResult extends WAResult {
}
