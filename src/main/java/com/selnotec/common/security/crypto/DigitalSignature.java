package com.selnotec.common.security.crypto;

import com.selnotec.common.security.XSecurityException;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Base class of digital signatures: signs data with a private key and verifies it with the
 * matching public key.
 */
public abstract class DigitalSignature
{
  /** Key size of generated key pairs; JDK 17 refuses SHA1withDSA with larger DSA keys. */
  private static final int KEY_SIZE = 1024;

  /** Signature algorithm name. */
  private final String algorithm;


  /**
   * Constructor.
   *
   * @param algorithm the JCA signature algorithm name.
   *
   * @throws XSecurityException if the algorithm is not available.
   */
  protected DigitalSignature( String algorithm ) throws XSecurityException
  {
    this.algorithm = algorithm;
    // The instance is discarded. It is made here only so an unavailable algorithm fails at
    // construction instead of at first use.
    newSignature();
  }


  /**
   * Generates a key pair for this signature.
   *
   * @return the new key pair.
   *
   * @throws XSecurityException if the key pair cannot be generated.
   */
  public abstract KeyPair generateKeyPair() throws XSecurityException;


  /**
   * Generates a key pair with the named key pair generator.
   *
   * @param generatorName the JCA key pair generator name.
   *
   * @return the new key pair.
   *
   * @throws XSecurityException if the key pair cannot be generated.
   */
  protected KeyPair generateKeyPair( String generatorName ) throws XSecurityException
  {
    try
    {
      KeyPairGenerator generator = KeyPairGenerator.getInstance( generatorName );
      // The same size in bits is used for every generator. If a generator rejects it, the
      // InvalidParameterException it throws is unchecked and not wrapped below.
      generator.initialize( KEY_SIZE );
      return ( generator.generateKeyPair() );
    }
    catch ( GeneralSecurityException e )
    {
      throw new XSecurityException( "Error generating " + generatorName + " key pair.", e );
    }
  }


  /**
   * Signs the data.
   *
   * @param data       the data to sign.
   * @param privateKey the private key to sign with.
   *
   * @return the signature bytes.
   *
   * @throws XSecurityException if the data cannot be signed.
   */
  public byte[] sign( byte[] data, PrivateKey privateKey ) throws XSecurityException
  {
    try
    {
      // A new Signature per call, because Signature objects hold state. This keeps the only shared
      // field, the algorithm name, unchanged.
      Signature signature = newSignature();
      signature.initSign( privateKey );
      signature.update( data );
      return ( signature.sign() );
    }
    catch ( GeneralSecurityException e )
    {
      throw new XSecurityException( "Error signing data with " + algorithm + ".", e );
    }
  }


  /**
   * Verifies the signature of the data.
   *
   * @param data      the signed data.
   * @param signature the signature bytes.
   * @param publicKey the public key to verify with.
   *
   * @return {@code true} if the signature is valid, {@code false} otherwise.
   *
   * @throws XSecurityException if the signature cannot be verified.
   */
  public boolean verify( byte[] data, byte[] signature, PublicKey publicKey ) throws XSecurityException
  {
    try
    {
      Signature verifier = newSignature();
      verifier.initVerify( publicKey );
      verifier.update( data );
      // A wrong signature returns false. A malformed signature encoding may throw
      // SignatureException, which is reported as XSecurityException.
      return ( verifier.verify( signature ) );
    }
    catch ( GeneralSecurityException e )
    {
      throw new XSecurityException( "Error verifying " + algorithm + " signature.", e );
    }
  }


  private Signature newSignature() throws XSecurityException
  {
    try
    {
      // An unknown name throws NoSuchAlgorithmException, a GeneralSecurityException.
      return ( Signature.getInstance( algorithm ) );
    }
    catch ( GeneralSecurityException e )
    {
      throw new XSecurityException( "Signature algorithm " + algorithm + " not available.", e );
    }
  }
}
