/*
 * Holds the custom permission name used for push messages.
 */
package com.ixvenor.hengyoumi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ixvenor.hengyoumi.permission.JPUSH_MESSAGE";
    }
}
