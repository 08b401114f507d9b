/*
 * Wraps a single local video URI, created through its Builder; writeToParcel writes only that URI,
 * with flag 0 whatever flags argument is passed, and describeContents always returns 0.
 */
package com.wa.sdk.social.model;

import android.net.Uri;
import android.os.Parcel;

public class WAShareVideo {
    private final Uri localUri;

    private WAShareVideo(final Builder builder) {
        this.localUri = builder.localUri;
    }

    public Uri getLocalUri() {
        return this.localUri;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        out.writeParcelable(this.localUri, 0);
    }

    public int describeContents() {
        return 0;
    }

    public static final class Builder implements WAShareContentBuilder<WAShareVideo, Builder> {
        private Uri localUri;

        public Builder() {
        }

        public Builder setLocalUri(final Uri localUri) {
            this.localUri = localUri;
            return this;
        }

        @Override
        public WAShareVideo build() {
            return new WAShareVideo(this);
        }
    }
}
