// Stand-in for Google Play services App Indexing, which can't be had here: a thing only holds
// what it was built with.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public final String name;
    public final Uri url;

    private Thing(Builder builder) {
        name = builder.name;
        url = builder.url;
    }

    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(this);
        }
    }
}
