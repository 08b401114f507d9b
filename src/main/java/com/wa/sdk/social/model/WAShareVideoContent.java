/*
 * Video share payload that adds a description, title, preview photo and video to the base share
 * fields. The constructor is private, so instances come only from the nested final Builder, which
 * collects these along with the inherited fields.
 */
package com.wa.sdk.social.model;

public class WAShareVideoContent extends WAShareContent<WAShareVideoContent, WAShareContent.Builder> {

    private final String contentDescription;
    private final String contentTitle;
    private final WASharePhoto previewPhoto;
    private final WAShareVideo video;

    /**
     * Base fields are copied first, then the four video-specific references from the same builder.
     */
    private WAShareVideoContent(final Builder builder) {
        super(builder);
        this.contentDescription = builder.contentDescription;
        this.contentTitle = builder.contentTitle;
        this.previewPhoto = builder.previewPhoto;
        this.video = builder.video;
    }

    public String getContentDescription() {
        return this.contentDescription;
    }

    public String getContentTitle() {
        return this.contentTitle;
    }

    public WASharePhoto getPreviewPhoto() {
        return this.previewPhoto;
    }

    public WAShareVideo getVideo() {
        return this.video;
    }

    public static final class Builder extends WAShareContent.Builder<WAShareVideoContent, Builder> {

        private String contentDescription;
        private String contentTitle;
        private WASharePhoto previewPhoto;
        private WAShareVideo video;

        public Builder() {
        }

        public Builder setContentDescription(final String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentTitle(final String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        /**
         * Unlike setVideo, this accepts null and clears an earlier preview photo.
         */
        public Builder setPreviewPhoto(final WASharePhoto previewPhoto) {
            this.previewPhoto = previewPhoto;
            return this;
        }

        public Builder setVideo(final WAShareVideo video) {
            // A null video is ignored and any earlier video stays, so setVideo(v).setVideo(null)
            // still yields v; the field can only be null if setVideo is never given a non-null
            // value.
            if (video == null) {
                return this;
            }

            this.video = video;
            return this;
        }

        @Override
        public WAShareVideoContent build() {
            return new WAShareVideoContent(this);
        }
    }
}
