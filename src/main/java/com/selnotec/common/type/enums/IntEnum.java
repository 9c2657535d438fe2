package com.selnotec.common.type.enums;

/**
 * A marker interface for enums that share a common type of their value - an integer.
 */
public interface IntEnum
    extends BaseEnum
{
  /**
   * Returns the immutable int-type enum type value.
   *
   * @return the immutable int-type enum type value
   */
  Integer getValue();
}
