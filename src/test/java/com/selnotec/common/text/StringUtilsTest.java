/*
 * Checks the StringUtils helpers one group at a time: trimming and cutting, hex and charset
 * conversion, reshaping text, regex use, and the CommonPatterns constants. Edge inputs such as
 * null, blank, odd length and limits are checked beside the normal cases.
 */
package com.selnotec.common.text;

import static org.junit.Assert.*;

import com.selnotec.common.CommonConst;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StringUtilsTest
{
  @Test
  public void trimsAndCuts()
  {
    // Trimming removes tabs and newlines as well as spaces.
    assertEquals( "a b", StringUtils.trim( " \ta b\n" ) );
    assertEquals( "a ", StringUtils.trimLeading( " \t a " ) );
    assertEquals( " a", StringUtils.trimTrailing( " a \t\n" ) );
    assertNull( StringUtils.trimLeading( null ) );
    assertNull( StringUtils.trimTrailing( null ) );
    // The limit includes the three dots, so 6 keeps three letters. With a limit of 3 there is no
    // room for the dots and the text is simply cut. Text that already fits is returned unchanged.
    assertEquals( "abc...", StringUtils.cut( "abcdefgh", 6 ) );
    assertEquals( "abc", StringUtils.cut( "abcdefgh", 3 ) );
    assertEquals( "abc", StringUtils.cut( "abc", 3 ) );
    assertTrue( StringUtils.isBlank( null ) && StringUtils.isBlank( " \t" ) );
    assertFalse( StringUtils.isBlank( " x " ) );
    assertEquals( "", StringUtils.blankIfNull( null ) );
  }

  @Test
  public void convertsHexAndCharsets()
  {
    byte[] bytes = { 0x0F, (byte) 0xAB, 0x00 };
    // The output is uppercase, while the parser on the next line accepts either case.
    assertEquals( "0FAB00", StringUtils.toHexString( bytes ) );
    assertArrayEquals( bytes, StringUtils.fromHexString( "0fAb00" ) );
    assertNull( StringUtils.toHexString( null ) );
    // Odd length and non-hex characters are both rejected.
    assertThrows( IllegalArgumentException.class, () -> StringUtils.fromHexString( "ABC" ) );
    assertThrows( IllegalArgumentException.class, () -> StringUtils.fromHexString( "0G" ) );

    assertEquals( "Prilis zlutoucky kun", StringUtils.removeDiacritics( "Příliš žluťoučký kůň" ) );
    // é and ÿ are at or below U+00FF and pass, while č lies above that range.
    assertTrue( StringUtils.isLatin1( "Café ÿ" ) );
    assertFalse( StringUtils.isLatin1( "č" ) );
    assertEquals( "é", StringUtils.stringFromUtf8( "é".getBytes( StandardCharsets.UTF_8 ) ) );
    assertEquals( "é", StringUtils.stringFromLatin1( new byte[] { (byte) 0xE9 } ) );
    assertEquals( "š", StringUtils.stringFromCp1250( new byte[] { (byte) 0x9A } ) );
  }

  @Test
  public void reshapesText()
  {
    assertEquals( "Abc", StringUtils.capitalize( "abc" ) );
    assertEquals( "aBC", StringUtils.decapitalize( "ABC" ) );
    // Empty tokens between repeated separators are dropped. A string with no separator comes back
    // unchanged.
    assertEquals( "c.b.a", StringUtils.reverseTokens( "a.b..c", '.' ) );
    assertEquals( "abc", StringUtils.reverseTokens( "abc", '.' ) );
    assertEquals( "cba", StringUtils.reverse( "abc" ) );
    // The default separator is CommonConst.NL, and the last piece may be shorter than the width.
    assertEquals( "ab" + CommonConst.NL + "cd" + CommonConst.NL + "e", StringUtils.wrap( "abcde", 2 ) );
    assertEquals( "ab|c", StringUtils.wrap( "abc", 2, "|" ) );
    assertEquals( "007", StringUtils.leftPad( "7", '0', 3 ) );
    // leftPad never shortens, so text longer than the width stays as it is.
    assertEquals( "1234", StringUtils.leftPad( "1234", '0', 3 ) );
    // Matches are counted without overlap, so "aaa" holds one "aa". An empty pattern counts zero.
    assertEquals( 1, StringUtils.occurrences( "aaa", "aa" ) );
    assertEquals( 0, StringUtils.occurrences( "aaa", "" ) );
    assertEquals( "a b", StringUtils.condenseSpaces( "a    b" ) );
    // Both characters of "\r\n" are replaced, giving two dashes.
    assertEquals( "a--b", StringUtils.replaceEOLs( "a\r\nb", "-" ) );
    // Bytes are printed signed and nested arrays are dumped recursively.
    assertEquals( "[4, -1]", StringUtils.dump( new byte[] { 4, -1 } ) );
    assertEquals( "[10, 256]", StringUtils.dump( new int[] { 10, 256 } ) );
    assertEquals( "[5]", StringUtils.dump( new long[] { 5 } ) );
    assertEquals( "[a, [b]]", StringUtils.dump( new Object[] { "a", new Object[] { "b" } } ) );
  }

  @Test
  public void replacesAndMatchesThroughPatternCache()
  {
    assertEquals( "x-y-z", StringUtils.replace( "x1y22z", "\\d+", "-" ) );
    // The same pattern is used again, so this call goes through the pattern cache.
    assertEquals( "a-b", StringUtils.replace( "a1b", "\\d+", "-" ) );
    assertTrue( StringUtils.matches( "abc123", "[a-z]+\\d+" ) );
    // matches needs the whole string to match, so a trailing x fails.
    assertFalse( StringUtils.matches( "abc123x", "[a-z]+\\d+" ) );
  }

  @Test
  public void commonPatternsMatchAndMiss()
  {
    assertTrue( CommonPatterns.ALPHA_NUMERICAL_ASCII_PATTERN.matcher( "abC9" ).matches() );
    assertFalse( CommonPatterns.ALPHA_NUMERICAL_ASCII_PATTERN.matcher( "ab-9" ).matches() );
    assertTrue( CommonPatterns.PHONE_NUMBER_PATTERN.matcher( "+420123456789" ).matches() );
    assertFalse( CommonPatterns.PHONE_NUMBER_PATTERN.matcher( "12345678" ).matches() );
    // Dashes and dots allow a one-digit day. The slash form needs a four-digit year.
    assertTrue( CommonPatterns.DATE_WITH_DASHES_PATTERN.matcher( "5-12-2026" ).matches() );
    assertFalse( CommonPatterns.DATE_WITH_DASHES_PATTERN.matcher( "5/12/2026" ).matches() );
    assertTrue( CommonPatterns.DATE_WITH_SLASHES_PATTERN.matcher( "05/12/2026" ).matches() );
    assertFalse( CommonPatterns.DATE_WITH_SLASHES_PATTERN.matcher( "05/12/26" ).matches() );
    assertTrue( CommonPatterns.DATE_WITH_DOTS_PATTERN.matcher( "5.12.2026" ).matches() );
    assertFalse( CommonPatterns.DATE_WITH_DOTS_PATTERN.matcher( "5x12x2026" ).matches() );
  }
}
