/*
 * Checked exception with an optional reason message; PNGException extends it.
 */
package com.zenrovik.icon.png;

public class ImageException extends Exception
{
  public ImageException()
  {
  }

  public ImageException( String reason )
  {
    super( reason );
  }
}
