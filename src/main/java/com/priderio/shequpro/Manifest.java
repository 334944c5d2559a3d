/*
 * Holds the app's custom permission names as string constants. Each name is the package name, then
 * ".permission.", then the permission's own name.
 */
package com.priderio.shequpro;

public final class Manifest {
  public final static class permission {
    public static final String MIPUSH_RECEIVE = "com.priderio.shequpro.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.priderio.shequpro.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.priderio.shequpro.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.priderio.shequpro.permission.PUSH_WRITE_PROVIDER";
  }
}
