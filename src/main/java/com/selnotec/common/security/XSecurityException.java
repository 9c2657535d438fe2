package com.selnotec.common.security;

/**
 * Thrown when a security operation fails.
 */
public class XSecurityException extends Exception
{
  /**
   * Constructor.
   *
   * @param message the error message.
   * @param cause the original exception cause.
   */
  public XSecurityException( String message, Throwable cause )
  {
    // Checked, so callers must handle it; the cause is kept.
    super( message, cause );
  }
}
