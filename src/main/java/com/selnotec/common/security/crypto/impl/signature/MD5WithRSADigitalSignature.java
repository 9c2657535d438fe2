package com.selnotec.common.security.crypto.impl.signature;

import com.selnotec.common.security.XSecurityException;
import com.selnotec.common.security.crypto.DigitalSignature;

import java.security.KeyPair;

/**
 * {@code MD5withRSA} digital signature.
 */
public class MD5WithRSADigitalSignature extends DigitalSignature
{
  /** Digital signature algorithm name. */
  private static final String ALGORITHM_NAME = "MD5withRSA";

  /** The name of the key pair generator. */
  private static final String KEY_PAIR_GENERATOR_NAME = "RSA";


  public MD5WithRSADigitalSignature() throws XSecurityException
  {
    super( ALGORITHM_NAME );
  }


  @Override
  public KeyPair generateKeyPair() throws XSecurityException
  {
    // Key pairs come from the "RSA" generator, matching the RSA half of the signature algorithm; a
    // generator for another algorithm would yield keys this signature cannot use.
    return ( super.generateKeyPair( KEY_PAIR_GENERATOR_NAME ) );
  }
}
