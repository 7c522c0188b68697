/*
 * Holds one permission-name string constant inside a nested permission class.
 */
package com.landetra.nopso.landetra;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.nopso.landetra.permission.C2D_MESSAGE";
    }
}
