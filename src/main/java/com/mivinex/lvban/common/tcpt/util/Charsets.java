package com.mivinex.lvban.common.tcpt.util;

import java.nio.charset.Charset;

/**
 * Charset constants.
 * 
 */
public final class Charsets {
  /**
   * UTF-8: eight-bit UCS Transformation Format.
   */
  public static final Charset UTF_8 = Charset.forName("UTF-8"); 
}
