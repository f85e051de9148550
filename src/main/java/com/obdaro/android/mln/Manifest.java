/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.obdaro.android.mln;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.obdaro.id3269.permission.C2D_MESSAGE";
  }
}
