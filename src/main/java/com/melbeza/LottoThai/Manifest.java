/*
 * Exposes a single permission name string as a compile-time constant nested under permission.
 */
package com.melbeza.LottoThai;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.melbeza.LottoThai.permission.C2D_MESSAGE";
    }
}
