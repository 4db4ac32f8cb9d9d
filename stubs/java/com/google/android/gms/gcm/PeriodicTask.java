// Stand-in for com.google.android.gms.gcm.PeriodicTask (play-services-gcm, not served here): a task repeated
// every period seconds. Flex, persistence, network and charging needs are taken but not applied.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    final long period;

    private PeriodicTask(Builder builder) {
        super(builder.tag, builder.service, builder.updateCurrent);
        period = builder.period;
    }

    public static class Builder {
        private String tag;
        private Class<? extends GcmTaskService> service;
        private boolean updateCurrent;
        private long period;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long seconds) {
            period = seconds;
            return this;
        }

        public Builder setFlex(long seconds) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setRequiredNetwork(int networkState) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        /**
         * No checks: a missing service or an unset period builds without error, where the
         * library's build throws IllegalArgumentException.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
