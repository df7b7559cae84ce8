/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.obvevo.ragini_mms2;

public final class Manifest {
    public static final class permission {
         public static final String C2D_MESSAGE = "com.obvevo.biscoot.permission.C2D_MESSAGE";
    }
}
