package com.selnotec.common.json;

import com.selnotec.common.ex.BaseRuntimeException;

/**
 * Thrown when JSON serialization or deserialization fails.
 *
 */
public class JsonSerializerException extends BaseRuntimeException {

  /**
   * Creates a new {@code JsonSerializerException} instance.
   *
   * @param message the error message.
   * @param cause   the original exception cause.
   */
  public JsonSerializerException( String message, Throwable cause ) {
    // Unchecked through BaseRuntimeException; the cause is kept.
    super( message, cause );
  }
}
