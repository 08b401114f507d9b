/*
 * Abstract base for share payloads whose message, content URI, people ids, place id and ref are
 * copied once from a Builder and never change afterwards. The P and B type parameters let a
 * subclass builder get its own type back from the inherited setters through unchecked casts, so
 * chained calls keep access to the subclass setters. Each subclass builder supplies build()
 * through WAShareContentBuilder.
 */
package com.wa.sdk.social.model;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public abstract class WAShareContent<P extends WAShareContent, B extends WAShareContent.Builder>{


    private final String message;
    private final Uri contentUri;
    private final List<String> peopleIds;
    private final String placeId;
    private final String ref;

    /**
     * Copies references only; peopleIds is whatever setPeopleIds stored, either null or a
     * read-only view of the caller's list.
     */
    protected WAShareContent(final Builder builder) {
        this.message = builder.message;
        this.contentUri = builder.contentUri;
        this.peopleIds = builder.peopleIds;
        this.placeId = builder.placeId;
        this.ref = builder.ref;
    }

    public String getMessage() {
        return this.message;
    }


    public Uri getContentUri() {
        return this.contentUri;
    }

    public List<String> getPeopleIds() {
        return this.peopleIds;
    }

    public String getPlaceId() {
        return this.placeId;
    }

    public String getRef() {
        return this.ref;
    }

    public abstract static class Builder<P extends WAShareContent, B extends Builder>
            implements WAShareContentBuilder<P, B> {
        private String message;
        private Uri contentUri;
        private List<String> peopleIds;
        private String placeId;
        private String ref;

        public Builder() {
        }

        private B setMessage(String message) {
            this.message = message;
            // Unchecked cast that returns this typed as the subclass builder; it only holds when B
            // is the builder's own class.
            return (B) this;
        }

        public B setContentUri(final Uri contentUri) {
            this.contentUri = contentUri;
            return (B) this;
        }

        public B setPeopleIds(final List<String> peopleIds) {
            // Null stays null; otherwise the list is wrapped as a read-only view rather than
            // copied.
            this.peopleIds = peopleIds == null ? null : Collections.unmodifiableList(peopleIds);
            return (B) this;
        }

        public B setPlaceId(final String placeId) {
            this.placeId = placeId;
            return (B) this;
        }

        public B setRef(final String ref) {
            this.ref = ref;
            return (B) this;
        }
    }
}
