// Stand-in for Google Play services App Indexing, which can't be had here: start and end are
// recorded on the client.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {

    public static final String API = "AppIndex.API";

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {

        public void start(GoogleApiClient client, Action action) {
            client.startedActions.add(action);
        }

        public void end(GoogleApiClient client, Action action) {
            client.endedActions.add(action);
        }
    }
}
