/*
 * Declares one permission name as a string constant for code to reference.
 */
package com.belvimex.bihutingche;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.belvimex.bihutingche.permission.JPUSH_MESSAGE";
    }
}
