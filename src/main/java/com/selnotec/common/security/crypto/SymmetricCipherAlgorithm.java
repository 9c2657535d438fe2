package com.selnotec.common.security.crypto;

import com.selnotec.common.type.enums.StringEnum;

/**
 * Enumeration of JCA symmetric cipher algorithms.
 */
public enum SymmetricCipherAlgorithm implements StringEnum
{
  AES    ("AES"    ),
  DES    ("DES"    ),
  /**
   * The value is "DESede", so fromValue("DESEDE") throws; valueOf takes "DESEDE".
   */
  DESEDE ("DESede" );

  private final String value;

  SymmetricCipherAlgorithm(String value) { this.value = value; }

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
  public static SymmetricCipherAlgorithm fromValue(String value)
  {
    SymmetricCipherAlgorithm [] items = values();
    for (SymmetricCipherAlgorithm item : items)
    {
      // The match is case-sensitive, and a null value throws NullPointerException.
      if (value.equals(item.getValue()))
      {
        return item;
      }
    }

    throw new IllegalArgumentException("No item with value: " + value + " defined in enum: " + SymmetricCipherAlgorithm.class.getSimpleName());
  }
}
