package com.galreria.storage.platform;

import java.util.ServiceLoader;

/**
 * Entry point to the loader's {@link PlatformHelper}, found once through {@link ServiceLoader}.
 */
public final class Platform {
    private static PlatformHelper helper;

    private Platform() {
    }

    public static PlatformHelper get() {
        if (helper == null) {
            helper = ServiceLoader.load(PlatformHelper.class, Platform.class.getClassLoader()).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No PlatformHelper implementation found"));
        }
        return helper;
    }
}
