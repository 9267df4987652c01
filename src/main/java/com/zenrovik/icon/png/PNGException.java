/*
 * Checked ImageException subtype, built with or without a reason message.
 */
package com.zenrovik.icon.png;

public class PNGException extends ImageException
{
  public PNGException()
  {
  }

  public PNGException( String reason )
  {
    super( reason );
  }
}
