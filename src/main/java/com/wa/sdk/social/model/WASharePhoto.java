/*
 * Describes one photo by a bitmap and/or an image URI, plus a user-generated flag and a caption.
 * It stands alone rather than extending WAShareContent, and is made through its Builder, which
 * implements WAShareContentBuilder; the constructor is public and takes that Builder.
 */
package com.wa.sdk.social.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class WASharePhoto {

    private final Bitmap bitmap;
    private final Uri imageUri;
    private final boolean userGenerated;
    private final String caption;

    /**
     * No check is made that a bitmap or URI was set, so both may be null.
     */
    public WASharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
        this.imageUri = builder.imageUri;
        this.userGenerated = builder.userGenerated;
        this.caption = builder.caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public boolean getUserGenerated() {
        return this.userGenerated;
    }

    public String getCaption() {
        return this.caption;
    }

    public static final class Builder implements WAShareContentBuilder<WASharePhoto, Builder> {
        private Bitmap bitmap;
        private Uri imageUri;
        /**
         * Defaults to false when setUserGenerated is never called.
         */
        private boolean userGenerated;
        private String caption;

        public Builder() {
        }

        public Builder setBitmap(final Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setImageUri(final Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder setUserGenerated(final boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }

        public Builder setCaption(final String caption) {
            this.caption = caption;
            return this;
        }

        /**
         * Package-private getters let other classes in this package read a builder's pending image
         * source before build().
         */
        Uri getImageUri() {
            return this.imageUri;
        }

        Bitmap getBitmap() {
            return this.bitmap;
        }

        @Override
        public WASharePhoto build() {
            // Each call creates a new photo from the builder's current values.
            return new WASharePhoto(this);
        }
    }
}
