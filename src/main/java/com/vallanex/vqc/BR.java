/*
 * Data-binding variable ids: _all, activity and fragment.
 */
package com.vallanex.vqc;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int fragment = 2;
}
