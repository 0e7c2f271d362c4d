/*
 * Holds one custom permission name as a string constant inside a nested permission class.
 */
package com.brasarix.reporter;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.brasarix.reporter.permission.C2D_MESSAGE";
  }
}
