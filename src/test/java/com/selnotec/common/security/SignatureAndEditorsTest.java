/*
 * Checks two DigitalSignature implementations and four Spring property editors against shared
 * helpers. The signature helper signs, verifies, and then shows that verification fails after
 * changing the data or the key. The editor helper converts text to a value and back, and expects
 * IllegalArgumentException for unknown text.
 */
package com.selnotec.common.security;

import static org.junit.Assert.*;

import com.selnotec.common.security.crypto.AsymmetricCipherAlgorithm;
import com.selnotec.common.security.crypto.DigitalSignature;
import com.selnotec.common.security.crypto.MessageDigestAlgorithm;
import com.selnotec.common.security.crypto.SymmetricCipherAlgorithm;
import com.selnotec.common.security.crypto.impl.signature.MD5WithRSADigitalSignature;
import com.selnotec.common.security.crypto.impl.signature.SHA1WithDSADigitalSignature;
import com.selnotec.common.spring.editor.AsymmetricCipherAlgorithmPropertyEditor;
import com.selnotec.common.spring.editor.MessageDigestAlgorithmPropertyEditor;
import com.selnotec.common.spring.editor.ObjectNamePropertyEditor;
import com.selnotec.common.spring.editor.SymmetricCipherAlgorithmPropertyEditor;

import java.beans.PropertyEditor;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

import javax.management.ObjectName;

import org.junit.Test;

public class SignatureAndEditorsTest
{
  private static void assertSignsAndVerifies( DigitalSignature signature ) throws Exception
  {
    byte[] data = "payload".getBytes( StandardCharsets.UTF_8 );
    KeyPair keys = signature.generateKeyPair();
    // Only the private key of the pair signs, and its public half verifies the result.
    byte[] signed = signature.sign( data, keys.getPrivate() );
    assertTrue( signature.verify( data, signed, keys.getPublic() ) );
    // One changed last byte must make verification fail.
    assertFalse( signature.verify( "payloaX".getBytes( StandardCharsets.UTF_8 ), signed, keys.getPublic() ) );
    // A freshly generated pair has a different public key, so the original signature must not
    // verify with it.
    assertFalse( signature.verify( data, signed, signature.generateKeyPair().getPublic() ) );
  }

  @Test
  public void md5WithRsaSignsAndVerifies() throws Exception
  {
    assertSignsAndVerifies( new MD5WithRSADigitalSignature() );
  }

  @Test
  public void sha1WithDsaSignsAndVerifies() throws Exception
  {
    assertSignsAndVerifies( new SHA1WithDSADigitalSignature() );
  }

  private static void assertRoundTrip( PropertyEditor editor, String text, Object value )
  {
    // The same editor instance is reused for the failing call, after the round trip has been
    // checked.
    editor.setAsText( text );
    assertEquals( value, editor.getValue() );
    assertEquals( text, editor.getAsText() );
    assertThrows( IllegalArgumentException.class, () -> editor.setAsText( "Nope" ) );
  }

  @Test
  public void propertyEditorsConvertTextAndBack() throws Exception
  {
    assertRoundTrip( new AsymmetricCipherAlgorithmPropertyEditor(), "RSA", AsymmetricCipherAlgorithm.RSA );
    // The text form is the algorithm name, such as SHA-256 or DESede, and not the Java constant
    // name.
    assertRoundTrip( new MessageDigestAlgorithmPropertyEditor(), "SHA-256", MessageDigestAlgorithm.SHA_256 );
    assertRoundTrip( new SymmetricCipherAlgorithmPropertyEditor(), "DESede", SymmetricCipherAlgorithm.DESEDE );
    assertRoundTrip( new ObjectNamePropertyEditor(), "app:type=Cache", new ObjectName( "app:type=Cache" ) );
  }
}
