package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a game invite; it adds nothing to WAResult.
 */
public class WAInviteResult extends WAResult {
}
