/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.renralia.ent.g.white.en;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renralia.ent.g.white.en.permission.C2D_MESSAGE";
    }
}
