/*
 * Declares a generic builder whose only duty is producing the built object.
 */
package com.wa.sdk.social.model;

/**
 * Builder of share content: P is the type built, B the builder itself. Both stay unbounded, since
 * WASharePhoto and WAShareVideo are built too and are not WAShareContent.
 */
public interface WAShareContentBuilder<P, B> {

    P build();
}
