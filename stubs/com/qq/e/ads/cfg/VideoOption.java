// Stand-in for the ad SDK (com.qq.e.ads.cfg.VideoOption): how video ads play.
package com.qq.e.ads.cfg;

/**
 * Builder copies the chosen autoplay policy and mute flag into final fields.
 */
public class VideoOption {
    final int mAutoPlayPolicy;
    final boolean mAutoPlayMuted;

    private VideoOption(Builder builder) {
        mAutoPlayPolicy = builder.mPolicy;
        mAutoPlayMuted = builder.mMuted;
    }

    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static class Builder {
        private int mPolicy;
        private boolean mMuted;

        public Builder setAutoPlayPolicy(int policy) {
            mPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            mMuted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
