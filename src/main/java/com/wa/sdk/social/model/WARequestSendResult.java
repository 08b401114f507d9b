package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a game request send; it adds nothing to WAResult.
 */
public class WARequestSendResult extends WAResult {
}
