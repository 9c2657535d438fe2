package com.selnotec.common.security;

import java.io.IOException;
import java.io.Reader;
import java.security.PrivateKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

/**
 * Security utility methods.
 */
public final class SecurityUtils
{
  private SecurityUtils()
  {
  }

  /**
   * Reads the private key in PEM text, either {@code BEGIN PRIVATE KEY} (PKCS#8) or
   * {@code BEGIN RSA PRIVATE KEY} (PKCS#1).
   *
   * @param reader the reader of the PEM text.
   *
   * @return the private key.
   *
   * @throws IOException if the text cannot be read or holds no private key.
   */
  public static PrivateKey privateKeyFromPEM( Reader reader ) throws IOException
  {
    // Only the first PEM object is read. If it is, for example, a certificate, no key is found;
    // empty input gives null.
    Object pemObject = new PEMParser( reader ).readObject();
    JcaPEMKeyConverter converter = new JcaPEMKeyConverter();

    // BouncyCastle parses PKCS#1 RSA keys as PEMKeyPair and PKCS#8 keys as PrivateKeyInfo.
    // Encrypted keys come out as other types and reach the throw.
    if ( pemObject instanceof PEMKeyPair )
    {
      return ( converter.getPrivateKey( ( (PEMKeyPair) pemObject ).getPrivateKeyInfo() ) );
    }
    if ( pemObject instanceof PrivateKeyInfo )
    {
      return ( converter.getPrivateKey( (PrivateKeyInfo) pemObject ) );
    }

    throw new IOException( "No PEM private key found, got: " + pemObject );
  }
}
