package com.selnotec.common.type.enums;

import java.io.Serializable;

/**
 * The root of the enum type marker interface hierarchy.
 */
public interface BaseEnum
    extends Serializable
{
  /**
   * Returns the name of this enum type property.
   *
   * @return the name of this enum type property.
   */
  String getName();

  /**
   * Returns the ordinal of this enum type property.
   *
   * @return the ordinal of this enum type property
   */
  int getOrdinal();
}
