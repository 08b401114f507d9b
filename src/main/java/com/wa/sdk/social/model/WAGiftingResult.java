package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a gift send or ask; it adds nothing to WAResult.
 */
public class WAGiftingResult extends WAResult {
}
