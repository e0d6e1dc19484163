package com.dorriria.girlstreamvideos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name built from the application package, used to guard cloud-to-device
         * messages.
         */
        public static final String C2D_MESSAGE="com.dorriria.girlstreamvideos.permission.C2D_MESSAGE";
    }
}
