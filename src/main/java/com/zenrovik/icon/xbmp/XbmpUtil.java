/*
 * Holds no fields or methods, only a public no-argument constructor.
 */
package com.zenrovik.icon.xbmp;

public class XbmpUtil
{
  public XbmpUtil()
  {
  }
}
