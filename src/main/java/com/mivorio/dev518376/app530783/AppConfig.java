package com.mivorio.dev518376.app530783;

public final class AppConfig {
    private AppConfig() {
    }

    public static final class Values {
        public static int adMode;
    }
}
