/*
 * Declares two custom permission names as string constants that code can reference.
 */
package com.ixletro.app;

public final class Manifest {
  public static final class permission {
    public static final String app = "getui.permission.GetuiService.com.ixletro.app";
    public static final String MIPUSH_RECEIVE = "com.ixletro.app.permission.MIPUSH_RECEIVE";
  }
}
