/*
 * Declares a class holding a single public integer constant, _all, fixed at zero.
 */
package com.quatenex.anywhere;

public class BR {
  public static final int _all = 0;
}
