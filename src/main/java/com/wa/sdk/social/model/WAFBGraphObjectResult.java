package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a graph object query; it adds nothing to WAResult.
 */
public class WAFBGraphObjectResult extends WAResult {
}
