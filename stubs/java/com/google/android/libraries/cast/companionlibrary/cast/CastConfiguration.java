// Stand-in for the Cast Companion Library's CastConfiguration (not served here): the receiver application id
// the app would cast to. The stand-in VideoCastManager never connects, so nothing reads it.
package com.google.android.libraries.cast.companionlibrary.cast;

public class CastConfiguration {
    private final String applicationId;

    private CastConfiguration(String applicationId) {
        this.applicationId = applicationId;
    }

    public static class Builder {
        private final String applicationId;

        public Builder(String applicationId) {
            this.applicationId = applicationId;
        }

        public CastConfiguration build() {
            return new CastConfiguration(applicationId);
        }
    }
}
