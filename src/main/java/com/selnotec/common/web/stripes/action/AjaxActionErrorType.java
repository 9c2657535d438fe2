package com.selnotec.common.web.stripes.action;

import com.selnotec.common.type.enums.StringEnum;

/**
 * Enumeration of all AJAX ActionBean error types.
 *
 */
public enum AjaxActionErrorType implements StringEnum
{
  /**
   * Each value equals its constant name. fromValue relies on the values being unique.
   */
  APPLICATION         ("APPLICATION"           ),
  EXCEPTION           ("EXCEPTION"             ),
  VALIDATION          ("VALIDATION"            ),
  UNRECOGNIZED_EVENT  ("UNRECOGNIZED_EVENT"    ),
  AUTHENTICATION      ("AUTHENTICATION"        ),
  AUTHORIZATION       ("AUTHORIZATION"         );

  private final String value;

  AjaxActionErrorType(String value) { this.value = value; }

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
  public static AjaxActionErrorType fromValue(String value)
  {
    // A linear scan over all items. A null value throws NullPointerException, and an unknown value
    // throws IllegalArgumentException.
    AjaxActionErrorType [] items = values();
    for (AjaxActionErrorType item : items)
    {
      if (value.equals(item.getValue()))
      {
        return item;
      }
    }

    throw new IllegalArgumentException("No item with value: " + value + " defined in enum: " + AjaxActionErrorType.class.getSimpleName());
  }
}
