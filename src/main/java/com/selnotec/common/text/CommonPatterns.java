package com.selnotec.common.text;

import java.util.regex.Pattern;

public final class CommonPatterns
{
  /**
   * A pattern to match alpha-numeric characters in the ASCII charset.
   */
  public static final Pattern ALPHA_NUMERICAL_ASCII_PATTERN = Pattern.compile( "[a-zA-Z0-9]+" );

  /**
   * A pattern to match phone numbers.
   */
  public static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile( "^[\\+]?[0-9]{9,15}$" );

  /**
   * A pattern to match date strings of the format {@code dd-mm-yyyy}.
   */
  public static final Pattern DATE_WITH_DASHES_PATTERN = Pattern.compile( "^\\d{1,2}-\\d{1,2}-\\d{4}" );

  /**
   * A pattern to match date strings of the format {@code dd/mm/yyyy}.
   */
  public static final Pattern DATE_WITH_SLASHES_PATTERN = Pattern.compile( "^\\d{1,2}/\\d{1,2}/\\d{4}" );

  /**
   * A pattern to match date strings of the format {@code dd.mm.yyyy}.
   */
  public static final Pattern DATE_WITH_DOTS_PATTERN = Pattern.compile( "^\\d{1,2}\\.\\d{1,2}\\.\\d{4}" );

  private CommonPatterns()
  {
  }
}
