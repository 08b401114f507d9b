/*
 * Declares what a customer service component offers: a check for whether AI help is on, and two
 * ways to open it.
 */
package com.wa.sdk.csc;

/**
 * Base for customer service components (platform "CSC", module "CSC").
 */
public abstract class WAICsc {

    public abstract boolean isOpenAiHelp();

    public abstract void openAiHelpV2();

    public abstract void openGameReviewAiHelp();
}
