/*
 * Lists supported currencies as enum constants whose string value matches each constant's name,
 * exposed through the StringEnum accessors.
 */
package com.selnotec.common.i18n;

import com.selnotec.common.type.enums.StringEnum;

/**
 * Enumeration of ISO 4217 currency codes.
 */
public enum CurrencyCode implements StringEnum
{
  USD ("USD"),
  EUR ("EUR"),
  GBP ("GBP"),
  CHF ("CHF"),
  JPY ("JPY"),
  CZK ("CZK"),
  CAD ("CAD"),
  AUD ("AUD");

  private final String value;

  CurrencyCode(String value) { this.value = value; }

  @Override public String getName()    { return name(); }
  @Override public int    getOrdinal() { return ordinal(); }
  /**
   * Returns the code string stored by the constructor.
   */
  @Override public String getValue()   { return value; }
}
