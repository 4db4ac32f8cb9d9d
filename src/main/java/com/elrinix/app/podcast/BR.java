/*
 * Variable ids for the bindings; each value indexes DataBinderMapperImpl.BR_NAMES, so names and
 * numbers must change together.
 */
package com.elrinix.app.podcast;

/**
 * Ids of the data-binding variables. viewModel keeps id 3, which the present bindings use.
 */
public class BR {
  public static final int _all = 0;

  public static final int downloadCount = 1;

  public static final int item = 2;

  public static final int viewModel = 3;

  public static final int navHandler = 4;

  public static final int podcast = 5;
}
