package com.selnotec.common.security.crypto;

import com.selnotec.common.type.enums.StringEnum;

/**
 * Enumeration of JCA message digest algorithms.
 */
public enum MessageDigestAlgorithm implements StringEnum
{
  MD5     ("MD5"     ),
  /**
   * fromValue takes the JCA name "SHA-1", while valueOf takes "SHA_1".
   */
  SHA_1   ("SHA-1"   ),
  SHA_256 ("SHA-256" );

  private final String value;

  MessageDigestAlgorithm(String value) { this.value = value; }

  @Override public String getName()    { return name(); }
  @Override public int    getOrdinal() { return ordinal(); }
  @Override public String getValue()   { return value; }

  /**
   * Gets the enum item with the specified string value.
   *
   * @param value the enum item value.
   *
   * @return the enum item with the specified string value.
   */
  public static MessageDigestAlgorithm fromValue(String value)
  {
    MessageDigestAlgorithm [] items = values();
    for (MessageDigestAlgorithm item : items)
    {
      // The match is case-sensitive, and a null value throws NullPointerException.
      if (value.equals(item.getValue()))
      {
        return item;
      }
    }

    throw new IllegalArgumentException("No item with value: " + value + " defined in enum: " + MessageDigestAlgorithm.class.getSimpleName());
  }
}
