package com.selnotec.common.type.enums;

/**
 * Enhanced {@link IntEnum} interface for enums containing [SVL] specific attributes.
 * [SVL] enums are bound to the following additional attributes: SVL attribute ID.
 */
public interface SvlEnum
    extends IntEnum
{
  /**
   * Returns the SVL attribute ID.
   *
   * @return the SVL attribute ID.
   */
  Integer getSvlId();
}
