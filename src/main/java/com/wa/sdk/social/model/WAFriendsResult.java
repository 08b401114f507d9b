package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a friend list query; it adds nothing to WAResult.
 */
public class WAFriendsResult extends WAResult {
}
