/*
 * Exactly one method runs for each dialog outcome. onError carries a code and message; the others
 * carry nothing.
 */
package com.wa.sdk.user.model;

/**
 * Outcome of the game review dialog: rejected, feedback through AI help, review completed, or an
 * error before the dialog could open.
 */
public interface WAGameReviewCallback {

    void onError(int code, String message);

    void onReject();

    void onOpenAiHelp();

    void onReviewComplete();
}
