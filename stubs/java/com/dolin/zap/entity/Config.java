package com.dolin.zap.entity;

/**
 * Stand-in for the Zap logger's settings.
 */
public class Config {
    public Level logcatLevel = Level.INFO;
    public boolean recordEnable;
    public Level recordLevel = Level.DEBUG;
    public boolean compressEnable;
    public long overdueDay = 3;
    public int fileSizeLimitDay = 15;

    public static class Builder {
        private final Config config = new Config();

        public Builder setLogcatLevel(Level level) {
            config.logcatLevel = level;
            return this;
        }

        public Builder setRecordEnable(boolean enable) {
            config.recordEnable = enable;
            return this;
        }

        public Builder setRecordLevel(Level level) {
            config.recordLevel = level;
            return this;
        }

        public Builder setCompressEnable(boolean enable) {
            config.compressEnable = enable;
            return this;
        }

        public Builder setOverdueDay(long days) {
            config.overdueDay = days;
            return this;
        }

        /**
         * Megabytes one day's record may grow to.
         */
        public Builder setFileSizeLimitDay(int megabytes) {
            config.fileSizeLimitDay = megabytes;
            return this;
        }

        public Config create() {
            return config;
        }
    }
}
