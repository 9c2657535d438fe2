/*
 * Configures the inherited signature support for SHA1withDSA and pairs it with DSA key generation,
 * so keys from generateKeyPair suit the algorithm passed to the superclass constructor.
 */
package com.selnotec.common.security.crypto.impl.signature;

import com.selnotec.common.security.XSecurityException;
import com.selnotec.common.security.crypto.DigitalSignature;

import java.security.KeyPair;

/**
 * {@code SHA1withDSA} digital signature.
 */
public class SHA1WithDSADigitalSignature extends DigitalSignature
{
  /** Signature algorithm name. */
  private static final String ALGORITHM_NAME = "SHA1withDSA";

  /** Key pair generator name. */
  private static final String KEY_PAIR_GENERATOR_NAME = "DSA";


  public SHA1WithDSADigitalSignature() throws XSecurityException
  {
    super( ALGORITHM_NAME );
  }


  @Override
  public KeyPair generateKeyPair() throws XSecurityException
  {
    // Resolves to the inherited one-argument overload taking the generator name, not to this
    // method, so there is no recursion.
    return ( generateKeyPair( KEY_PAIR_GENERATOR_NAME ) );
  }
}
