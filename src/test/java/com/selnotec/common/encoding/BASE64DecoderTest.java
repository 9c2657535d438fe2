/*
 * Checks BASE64Decoder on padded input, on CR/LF line breaks between groups and on null, and that
 * malformed input raises BASE64Exception.
 */
package com.selnotec.common.encoding;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class BASE64DecoderTest
{
  private static String decode( String s ) throws BASE64Exception
  {
    return new String( BASE64Decoder.decode( s ), StandardCharsets.ISO_8859_1 );
  }

  @Test
  public void decodesWithPaddingAndLineBreaks() throws Exception
  {
    assertEquals( "Man", decode( "TWFu" ) );
    assertEquals( "Ma", decode( "TWE=" ) );
    assertEquals( "M", decode( "TQ==" ) );
    assertEquals( "ManMan\u00ff", decode( "TWFu\r\nTWFu\n/w==" ) );
    assertNull( BASE64Decoder.decode( null ) );
  }

  @Test
  public void rejectsInvalidInput()
  {
    // The cases are a character outside the alphabet, padding in the first, second or third
    // position, and a length that is not a multiple of four.
    for ( String bad : new String[] { "TW*u", "=WFu", "T=Fu", "TW=u", "TWFuTW" } )
    {
      assertThrows( bad, BASE64Exception.class, () -> BASE64Decoder.decode( bad ) );
    }
  }
}
