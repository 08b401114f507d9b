/*
 * Share payload for a list of photos: the builder gathers WASharePhoto items, dropping nulls, and
 * build() hands them to the content as a read-only list alongside the base share fields.
 */
package com.wa.sdk.social.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WASharePhotoContent extends WAShareContent<WASharePhotoContent, WAShareContent.Builder> {

    private final List<WASharePhoto> photos;

    private WASharePhotoContent(WASharePhotoContent.Builder builder) {
        super(builder);
        // A read-only view of the builder's own list, not a copy.
        this.photos = Collections.unmodifiableList(builder.photos);
    }

    public List<WASharePhoto> getPhotos() {
        return this.photos;
    }

    public static class Builder extends WAShareContent.Builder<WASharePhotoContent, WASharePhotoContent.Builder> {

        private final List<WASharePhoto> photos = new ArrayList<>();

        public Builder() {}

        public WASharePhotoContent.Builder addPhoto(WASharePhoto photo) {
            // Null photos are skipped, so the list never holds null.
            if (photo != null) {
                this.photos.add(photo);
            }

            return this;
        }

        /**
         * A null list is ignored, and each element goes through addPhoto, so [a, null, a] adds a
         * twice and skips the null; duplicates are kept.
         */
        public WASharePhotoContent.Builder addPhotos(List<WASharePhoto> photos) {
            if (photos != null) {
                for (WASharePhoto photo : photos) {
                    this.addPhoto(photo);
                }
            }

            return this;
        }

        @Override
        public WASharePhotoContent build() {
            return new WASharePhotoContent(this);
        }

        /**
         * Replaces rather than appends: clearing first means setPhotos(null) leaves an empty list.
         */
        public WASharePhotoContent.Builder setPhotos(List<WASharePhoto> photos) {
            this.photos.clear();
            this.addPhotos(photos);
            return this;
        }
    }
}
