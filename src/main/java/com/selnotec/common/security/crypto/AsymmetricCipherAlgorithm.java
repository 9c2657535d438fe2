package com.selnotec.common.security.crypto;

import com.selnotec.common.type.enums.StringEnum;

/**
 * Enumeration of JCA asymmetric cipher algorithms.
 */
public enum AsymmetricCipherAlgorithm implements StringEnum
{
  RSA ("RSA" );

  private final String value;

  AsymmetricCipherAlgorithm(String value) { this.value = value; }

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
  public static AsymmetricCipherAlgorithm fromValue(String value)
  {
    // A linear scan over the constants.
    AsymmetricCipherAlgorithm [] items = values();
    for (AsymmetricCipherAlgorithm item : items)
    {
      // Matches the JCA value, not the constant name. A null value throws NullPointerException,
      // not IllegalArgumentException.
      if (value.equals(item.getValue()))
      {
        return item;
      }
    }

    throw new IllegalArgumentException("No item with value: " + value + " defined in enum: " + AsymmetricCipherAlgorithm.class.getSimpleName());
  }
}
