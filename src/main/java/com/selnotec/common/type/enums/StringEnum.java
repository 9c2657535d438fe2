package com.selnotec.common.type.enums;

/**
 * A marker interface for enums that share a common type of their value - a string.
 */
public interface StringEnum
    extends BaseEnum
{
  /**
   * Returns the immutable string-type enum type value.
   *
   * @return the immutable string-type enum type value
   */
  String getValue();
}
