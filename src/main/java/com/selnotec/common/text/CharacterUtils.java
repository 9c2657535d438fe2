package com.selnotec.common.text;

/**
 * Character utility methods.
 */
public final class CharacterUtils
{
  private CharacterUtils()
  {
  }

  /**
   * Returns the value of a hexadecimal digit of either case.
   *
   * @param c the hexadecimal digit.
   *
   * @return the value 0..15 of the digit.
   *
   * @throws IllegalArgumentException if the character is not a hexadecimal digit.
   */
  public static int fromHex( char c )
  {
    int value = Character.digit( c, 16 );
    // Character.digit also accepts non-ASCII digits and letters, all above 'f'. For example,
    // fullwidth 'Ａ' gives 10 but is rejected, so only ASCII passes.
    if ( value < 0 || c > 'f' )
    {
      throw new IllegalArgumentException( "Not a hexadecimal digit: " + c );
    }

    return value;
  }
}
