/*
 * Stand-in for com.google.android.gms.appindexing.Thing (Google Play services App Indexing), a
 * device service that is not rebuilt here. Written from getIndexApiAction() in MainActivity,
 * PhoneNumberVerification and bookingDetails: new Thing.Builder().setName(String)
 * .setUrl(Uri).build(). It only holds what it was given; nothing is indexed.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

/** The thing (a screen of the app) that an App Indexing action is about. */
public final class Thing {

    private final String name;
    private final Uri url;

    Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return "Thing{name=" + name + ", url=" + url + "}";
    }

    /** Builds a {@link Thing}. */
    public static final class Builder {

        private String name;
        private Uri url;

        public Builder() {
        }

        /** Sets the name. */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /** Sets the URL. */
        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        /** A new thing with the name and URL set so far. */
        public Thing build() {
            return new Thing(name, url);
        }
    }
}
