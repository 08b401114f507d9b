/*
 * Link share payload that adds a description, title and image URI to the base share fields. The
 * constructor is private, so instances come only from the nested Builder, which fills both its own
 * fields and the inherited ones before build().
 */
package com.wa.sdk.social.model;

import android.net.Uri;

public class WAShareLinkContent extends WAShareContent<WAShareLinkContent, WAShareLinkContent.Builder>{

    private final String contentDescription;
    private final String contentTitle;
    private final Uri imageUri;

    /**
     * The base constructor copies the shared fields first, then the three link-specific fields are
     * taken from the same builder.
     */
    private WAShareLinkContent(final Builder builder) {
        super(builder);
        this.contentDescription = builder.contentDescription;
        this.contentTitle = builder.contentTitle;
        this.imageUri = builder.imageUri;
    }

    public String getContentDescription() {
        return this.contentDescription;
    }

    public String getContentTitle() {
        return this.contentTitle;
    }

    public Uri getImageUri() {
        return this.imageUri;
    }

    /**
     * Binding the generics to itself makes inherited setters return this Builder, so a chain such
     * as new Builder().setRef(r).setContentTitle(t).build() compiles.
     */
    public static class Builder extends WAShareContent.Builder<WAShareLinkContent, WAShareLinkContent.Builder> {

        private String contentDescription;
        private String contentTitle;
        private Uri imageUri;

        public Builder() {
        }

        public WAShareLinkContent.Builder setContentDescription(final String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public WAShareLinkContent.Builder setContentTitle(final String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public WAShareLinkContent.Builder setImageUri(final Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        @Override
        public WAShareLinkContent build() {
            return new WAShareLinkContent(this);
        }
    }
}
