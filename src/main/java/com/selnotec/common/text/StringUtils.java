package com.selnotec.common.text;

import com.selnotec.common.CommonConst;
import com.selnotec.common.CommonUtils;
import com.selnotec.common.cache.Cache;
import com.selnotec.common.cache.LRUCache;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String utility methods.
 */
public final class StringUtils
{
  private StringUtils()
  {
  }

  /**
   * Removes all leading whitespace characters, e.g. "  a" becomes "a".
   */
  private static final Pattern WHITE_SPACE_START_PATTERN = Pattern.compile( "^\\s+" );
  /**
   * Removes all trailing whitespace characters, e.g. "a  " becomes "a".
   */
  private static final Pattern WHITE_SPACE_END_PATTERN = Pattern.compile( "\\s+$" );

  private static final Pattern EOL_PATTERN = Pattern.compile( "[\r\n]" );

  private static final Pattern MULTISPACE_PATTERN = Pattern.compile( " {2,}" );

  /**
   * The maximum number of compiled RegEx patterns in the cache.
   */
  private static final int MAX_PATTERNS_IN_CACHE = 200;

  /**
   * LRU cache for compiled RegEx patterns.
   */
  private static Cache<String, Pattern> patternCache = new LRUCache<String, Pattern>( MAX_PATTERNS_IN_CACHE ).synchronizedCache();

  /**
   * Cuts the provided {@code String} to the provided maximum {@code length}.
   *
   * @param input the {@code String} to cut.
   * @param maxLength the maximum length.
   *
   * @return the {@code String} cut to the provided maximum {@code length}.
   */
  public static String cut( String input, int maxLength )
  {
    // A negative maxLength makes substring throw when the input is non-empty.
    if ( input != null && ( input.length() > maxLength ) )
    {
      String cutInput = input.substring( 0, maxLength );
      // The ellipsis is counted inside maxLength, e.g. cut("abcdefgh", 6) gives "abc..."; results
      // of 3 characters or fewer are cut with no dots.
      if ( cutInput.length() > 3 )
      {
        // dots are used to signal a cut string
        cutInput = cutInput.substring( 0, cutInput.length() - 3 ) + "...";
      }

      return cutInput;
    }

    return input;
  }

  /**
   * Trims the provided string. The result is null-safe.
   *
   * @param input the string to trim. May be {@code null}.
   *
   * @return the trimmed string or {@code null} if the input string is {@code null}.
   */
  public static String trim( String input )
  {
    return ( input == null ) ? null : input.trim();
  }

  /**
   * Trims the provided string on the left side only. The result is null-safe.
   *
   * @param input the string to trim. May be {@code null}.
   *
   * @return the trimmed string or {@code null} if the input string is {@code null}.
   */
  public static String trimLeading( String input )
  {
    if ( input == null )
    {
      return input;
    }

    Matcher m = WHITE_SPACE_START_PATTERN.matcher( input );
    return m.replaceAll( "" );
  }

  /**
   * Trims the provided string on the right side only. The result is null-safe.
   *
   * @param input the string to trim. May be {@code null}.
   *
   * @return the trimmed string or {@code null} if the input string is {@code null}.
   */
  public static String trimTrailing( String input )
  {
    if ( input == null )
    {
      return input;
    }

    Matcher m = WHITE_SPACE_END_PATTERN.matcher( input );
    return m.replaceAll( "" );
  }

  /**
   * Checks if the provided string is {@code null}, empty or consists only of blank characters.
   *
   * @param input string to test.
   *
   * @return {@code true} if the string is {@code null}, empty or consists only of blank characters,
   * {@code false} otherwise.
   */
  public static boolean isBlank( String input )
  {
    // trim strips all chars at or below U+0020, so control characters count as blank but non-ASCII
    // spaces do not.
    return ( input == null ) || "".equals( input ) || "".equals( input.trim() );
  }

  /**
   * Checks if the provided string is not {@code null}, not empty and does not consist only of blank characters.
   *
   * @param input an object to test.
   *
   * @return {@code true} if the string is  not {@code null}, not empty and does not consist only of blank characters,
   * {@code false} otherwise.
   */
  public static boolean isNotBlank( String input )
  {
    return !isBlank( input );
  }

  /**
   * Returns a blank string if the provided object is {@code null}; otherwise returns its
   * string representation.
   *
   * @param input string to test.
   *
   * @return a blank string if the provided object is {@code null}; otherwise returns its
   * string representation.
   */
  public static String blankIfNull( Object input )
  {
    String ret = CommonUtils.safeToString( input );
    return ( ret == null ) ? "" : ret;
  }

  /**
   * Replaces all EOLs in the provided {@code input} string with the given {@code replaceWith} string.
   *
   * @param input input string.
   * @param replaceWith replace the EOLs with this string.
   *
   * @return the {@code input} string with all EOLs replaced with the given {@code replaceWith}.
   */
  public static String replaceEOLs( String input, String replaceWith )
  {
    // Each CR and each LF is replaced separately, so a "\r\n" pair yields two copies of
    // replaceWith. Null input throws.
    Matcher m = EOL_PATTERN.matcher( input );
    return m.replaceAll( replaceWith );
  }

  /**
   * Replaces all occurrences of the provided {@code regexPattern} in the provided {@code input} string
   * with the given {@code replaceWith} string.
   *
   * @param input input string.
   * @param regexPattern regular expression whose matches are going to be replaced with the given {@code replaceWith}.
   * @param replaceWith replace the matches with this string.
   *
   * @return the {@code input} string with all matches replaced with the given {@code replaceWith}.
   */
  public static String replace( String input, String regexPattern, String replaceWith )
  {
    // A get followed by a put is not atomic; two threads may both compile the same pattern, which
    // is harmless as the results are equal.
    Pattern cPattern = patternCache.get( regexPattern );
    if ( cPattern == null )
    {
      cPattern = Pattern.compile( regexPattern );
      patternCache.put( regexPattern, cPattern );
    }

    // replaceWith is a regex replacement, so "$" and "\" in it are treated specially.
    Matcher m = cPattern.matcher( input );
    return m.replaceAll( replaceWith );
  }

  /**
   * Matches the provided {@code input} against the provided {@code pattern}.
   *
   * @param input input string.
   * @param pattern a {@link java.util.regex.Pattern} to match.
   *
   * @return {@code true} if the provided {@code input} matches the provided
   * {@code pattern}, {@code false} otherwise.
   */
  public static boolean matches( String input, String pattern )
  {
    Pattern cPattern = patternCache.get( pattern );
    if ( cPattern == null )
    {
      cPattern = Pattern.compile( pattern );
      patternCache.put( pattern, cPattern );
    }

    Matcher m = cPattern.matcher( input );
    // The whole input must match, not just part of it.
    return m.matches();
  }

  /**
   * Condenses occurrences of multiple spaces with a single space.
   *
   * @param input string to condense spaces in.
   *
   * @return input string with condensed spaces.
   */
  public static String condenseSpaces( String input )
  {
    Matcher m = MULTISPACE_PATTERN.matcher( input );
    return m.replaceAll( " " );
  }

  private static final char[] HEX_CHARS =
  {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
    'A', 'B', 'C', 'D', 'E', 'F'
  };

  /**
   * Returns hexadecimal representation of the provided bytes.
   *
   * @param bytes byte array to convert to hexadecimal representation.
   * @return hexadecimal representation of the provided bytes or null if the input array is null.
   */
  public static String toHexString( byte[] bytes )
  {
    if ( bytes == null )
    {
      return null;
    }

    StringBuilder sb = new StringBuilder( bytes.length << 1 );
    for ( byte b : bytes )
    {
      // Masking after the shift removes the sign bits of negative bytes, e.g. (byte)0xAB gives
      // indices 10 and 11, "AB".
      sb.append( HEX_CHARS[ ( b >> 4 ) & 0x0F ] );
      sb.append( HEX_CHARS[ b & 0x0F ] );
    }

    return sb.toString();
  }

  /**
   * Converts hex string to a byte array.
   *
   * @param input string to convert to byte array.
   *
   * @return output byte array.
   */
  public static byte[] fromHexString( String input )
  {
    // Null input throws NullPointerException here; invalid hex digits are left to
    // CharacterUtils.fromHex.
    if ( ( input.length() & 1 ) == 1 )
    {
      throw new IllegalArgumentException( "The input must have even number of characters." );
    }

    byte[] bytes = new byte[input.length() / 2];
    int i = 0;
    while ( i < input.length() )
    {
      char c1 = input.charAt( i++ );
      char c2 = input.charAt( i++ );
      // i has already advanced by two, so i / 2 - 1 is the index of this pair, e.g. after "0F" i =
      // 2 and the index is 0.
      bytes[( i / 2 ) - 1] = (byte) ( ( CharacterUtils.fromHex( c1 ) << 4 ) | CharacterUtils.fromHex( c2 ) );
    }

    return bytes;
  }

  /**
   * Removes diacritics from the provided input and converts the string's characters to ASCII.
   * <p>
   * Note that this algorithm is not capable of replacing some characters found in non-Latin1 Unicode charsets.
   *
   * @param input input string potentially containing diacritics.
   *
   * @return input string with diacritics replaced with their non-diacritic equivalents.
   */
  public static String removeDiacritics( String input )
  {
    if ( input == null )
    {
      return null;
    }

    // NFD splits accented letters into a base letter and combining marks, and the marks are then
    // dropped, e.g. "é" becomes "e"; other non-ASCII characters are deleted outright.
    return Normalizer.normalize( input, Normalizer.Form.NFD ).replaceAll( "[^\\p{ASCII}]", "" );
  }

  /**
   * Returns {@code true} if all characters in the provided string are in Latin1 charset,
   * {@code false} otherwise.
   *
   * @param input input string to check.
   *
   * @return {@code true} if all characters in the provided string are in Latin1 charset,
   * {@code false} otherwise.
   */
  public static boolean isLatin1( String input )
  {
    for ( char c : input.toCharArray() )
    {
      // Latin1 is U+0000 to U+00FF; null input throws.
      if ( c > 0x00FF )
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Capitalizes the first character in the provided input string.
   *
   * @param input input string to capitalize the first character in.
   *
   * @return a copy of input string with the first character uppercased.
   */
  public static String capitalize( String input )
  {
    if ( ( input != null ) && ( input.length() > 0 ) )
    {
      char[] chars = new char[input.length()];
      input.getChars( 0, input.length(), chars, 0 );
      // The string is rebuilt only when the first character changes; otherwise the same instance
      // is returned.
      if ( !Character.isUpperCase( chars[0] ) )
      {
        chars[0] = Character.toUpperCase( chars[0] );
        return new String( chars );
      }
    }

    return input;
  }

  /**
   * Decapitalizes the first character in the provided input string.
   *
   * @param input input string to decapitalize the first character in.
   *
   * @return a copy of input string with the first character lowercased.
   */
  public static String decapitalize( String input )
  {
    if ( ( input != null ) && ( input.length() > 0 ) )
    {
      char[] chars = new char[input.length()];
      input.getChars( 0, input.length(), chars, 0 );
      if ( Character.isUpperCase( chars[0] ) )
      {
        chars[0] = Character.toLowerCase( chars[0] );
        return new String( chars );
      }
    }

    return input;
  }

  /**
   * Reverses the order of tokens delimited by the specified separator.
   *
   * @param input a string containing tokens delimited by the specified separator.
   * @param separator separator to delimit tokens with.
   *
   * @return a copy of input string with the order of delimited tokens reversed.
   */
  public static String reverseTokens( String input, char separator )
  {
    if ( ( input != null ) && ( input.indexOf( separator ) != -1 ) )
    {
      StringBuilder result = new StringBuilder();
      // Empty tokens are skipped, so "a..b" reversed on '.' becomes "b.a" and leading or trailing
      // separators are lost.
      StringTokenizer st = new StringTokenizer( input, new String( new char[]{ separator } ), false );
      while ( st.hasMoreTokens() )
      {
        // Each token is prepended, which reverses the order, e.g. "a.b.c" gives "c.b.a".
        result.insert( 0, st.nextToken() );
        if ( st.hasMoreTokens() )
        {
          result.insert( 0, separator );
        }
      }

      return result.toString();
    }

    return input;
  }

  /**
   * Reverses the characters in the provided string.
   *
   * @param input a string containing any characters.
   *
   * @return a copy of input string with its characters reversed.
   */
  public static String reverse( String input )
  {
    if ( input == null )
    {
      return null;
    }

    char[] chars = input.toCharArray();
    for ( int i = 0; i < chars.length / 2; i++ )
    {
      char c = chars[i];
      chars[i] = chars[chars.length - 1 - i];
      chars[chars.length - 1 - i] = c;
    }

    return new String( chars );
  }

  /**
   * Wraps the provided input string at the given maximum line width.
   *
   * @param input the input string to wrap. May be null.
   * @param wrapAt the maximum line width (in characters).
   *
   * @return the input string wrapped at the given maximum line width.
   */
  public static String wrap( String input, int wrapAt )
  {
    return wrap( input, wrapAt, CommonConst.NL );
  }

  /**
   * Wraps the provided input string at the given maximum line width.
   * The lines are terminated by the provided line separator.
   *
   * @param input the input string to wrap. May be null.
   * @param wrapAt the maximum line width (in characters).
   * @param lineSeparator the line separator to use.
   *
   * @return the input string wrapped at the given maximum line width using the provided line separator.
   */
  public static String wrap( String input, int wrapAt, String lineSeparator )
  {
    if ( input != null )
    {
      StringBuilder output = new StringBuilder( input.length() );

      int i = 0;
      int inputLen = input.length();
      while ( i < inputLen )
      {
        // Splits by char count, not at word boundaries, e.g. wrap("abcde", 2) gives "ab", "cd",
        // "e"; a wrapAt of 0 or less never advances i and loops forever.
        int lineLen = CommonUtils.min( wrapAt, inputLen - i );
        output.append( input.substring( i, i + lineLen ) );
        i += lineLen;

        // No separator after the last line.
        if ( i < inputLen )
        {
          output.append( lineSeparator );
        }
      }

      return output.toString();
    }
    else
    {
      return null;
    }
  }

  /**
   * Left-pads the provided input string by the given padding character.
   *
   * @param input input string to left-pad.
   * @param padChar padding character.
   * @param length maximum output length, including the padding.
   *
   * @return input input string left-padded by the given padding character.
   */
  public static String leftPad( String input, char padChar, int length )
  {
    // length is the final total length, e.g. leftPad("7", '0', 3) gives "007"; longer input is
    // returned unchanged, not truncated.
    int n = length - input.length();
    if ( n <= 0 )
    {
      return input;
    }

    StringBuilder sb = new StringBuilder( length );
    for ( int i = 0; i < n; i++ )
    {
      sb.append( padChar );
    }
    sb.append( input );
    return sb.toString();
  }

  /**
   * Returns the number of occurrences of {@code seq} in {@code input}.
   *
   * @param input input string to check the occurrences count in.
   * @param seq input sequence to search for within {@code input}.
   *
   * @return number of occurrences of {@code seq} in {@code input}.
   */
  public static int occurrences( String input, String seq )
  {
    if ( ( seq != null ) && ( input != null ) && !"".equals( seq ) )
    {
      int i = 0;
      int occurrences = 0;

      while ( i < input.length() )
      {
        int j = input.indexOf( seq, i );
        // Non-overlapping counting, e.g. "aa" occurs once in "aaa".
        if ( j <= -1 )
        {
          break;
        }
        else
        {
          occurrences++;
          i = j + seq.length();
        }
      }

      return occurrences;
    }
    else
    {
      return 0;
    }
  }

  /**
   * Creates a string representation of the provided byte array.
   *
   * @param bytes byte array to dump.
   *
   * @return string representation of the provided byte array, e.g. {@code [4, 3, 4, 5, 65]}.
   */
  public static String dump( byte[] bytes )
  {
    // The capacity is only an initial guess; StringBuilder grows as needed, and null arrays throw.
    StringBuilder sb = new StringBuilder( bytes.length * 3 + 2 );
    sb.append( '[' );
    for ( int i = 0; i < bytes.length; i++ )
    {
      sb.append( bytes[i] );
      if ( i < bytes.length - 1 )
      {
        sb.append( ", " );
      }
    }
    sb.append( ']' );

    return sb.toString();
  }

  /**
   * Creates a string representation of the provided integer array.
   *
   * @param ints integer array to dump.
   *
   * @return string representation of the provided integer array, e.g. {@code [10, 1, 5, 256]}.
   */
  public static String dump( int[] ints )
  {
    StringBuilder sb = new StringBuilder( ints.length * 3 + 2 );
    sb.append( '[' );
    for ( int i = 0; i < ints.length; i++ )
    {
      sb.append( ints[i] );
      if ( i < ints.length - 1 )
      {
        sb.append( ", " );
      }
    }
    sb.append( ']' );

    return sb.toString();
  }

  /**
   * Creates a string representation of the provided long integer array.
   *
   * @param longs long integer array to dump.
   *
   * @return string representation of the provided long integer array, e.g. {@code [10, 1, 5, 256]}.
   */
  public static String dump( long[] longs )
  {
    StringBuilder sb = new StringBuilder( longs.length * 3 + 2 );
    sb.append( '[' );
    for ( int i = 0; i < longs.length; i++ )
    {
      sb.append( longs[i] );
      if ( i < longs.length - 1 )
      {
        sb.append( ", " );
      }
    }
    sb.append( ']' );

    return sb.toString();
  }

  /**
   * Creates a string representation of the provided object array.
   *
   * @param objects object array to dump.
   *
   * @return string representation of the provided object array, e.g. {@code [10, 1, 5, 256]}.
   */
  public static String dump( Object[] objects )
  {
    // deepToString also expands nested arrays and prints "null" for a null argument.
    return Arrays.deepToString( objects );
  }

  private static String dump( Object obj )
  {
    return ( obj == null ) ? null : obj.toString();
  }

  /**
   * Creates a string from the provided UTF-8 encoded byte array.
   *
   * @param bytes UTF-8 encoded byte array.
   *
   * @return string created from the provided UTF-8 encoded byte array.
   */
  public static String stringFromUtf8( byte[] bytes )
  {
    return stringFrom( bytes, /* encoding = */ "UTF-8" );
  }

  /**
   * Creates a string from the provided Latin1 encoded byte array.
   *
   * @param bytes Latin1 encoded byte array.
   *
   * @return string created from the provided Latin1 encoded byte array.
   */
  public static String stringFromLatin1( byte[] bytes )
  {
    return stringFrom( bytes, "ISO-8859-1" );
  }

  /**
   * Creates a string from the provided Cp1250 encoded byte array.
   *
   * @param bytes Cp1250 encoded byte array.
   *
   * @return string created from the provided Cp1250 encoded byte array.
   */
  public static String stringFromCp1250( byte[] bytes )
  {
    return stringFrom( bytes, "Cp1250" );
  }

  private static String stringFrom( byte[] bytes, String encoding )
  {
    try
    {
      // Undecodable bytes are replaced rather than rejected; only an unknown charset name raises
      // an error.
      return new String( bytes, encoding );
    }
    catch ( UnsupportedEncodingException e )
    {
      throw new IllegalArgumentException( "Unsupported encoding: " + encoding, e );
    }
  }
}
