package com.fenvenix;

/* Permission names declared in the manifest */
public final class Manifest {
    public static final class permission {
        /**
         * Must match the permission name the manifest declares for push messages.
         */
        public static final String C2D_MESSAGE="com.fenvenix.permission.C2D_MESSAGE";
    }
}
