/*
 * Spring factory bean that reads a PEM-encoded private key from a configured resource and provides
 * it as a PrivateKey; setResource must be called before the container calls createInstance, which
 * opens, parses and closes the stream.
 */
package com.selnotec.common.security.spring;

import com.selnotec.common.io.IOUtils;
import com.selnotec.common.security.SecurityUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.security.PrivateKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.core.io.Resource;

/**
 * {@code RSAPrivateKeyFactoryBean} can be used to obtain an RSA private key from a resource file.
 */
public class RSAPrivateKeyFactoryBean extends AbstractFactoryBean<PrivateKey>
{
  /** Logger for this class. */
  private static final Logger log = LoggerFactory.getLogger( RSAPrivateKeyFactoryBean.class );


  /** Resource containing the private key. */
  private Resource resource;


  @Required
  public void setResource( Resource resource )
  {
    this.resource = resource;
  }


  /**
   * Lets Spring match this bean by type to PrivateKey before any instance exists.
   */
  public Class<?> getObjectType()
  {
    return ( PrivateKey.class );
  }


  @Override
  protected PrivateKey createInstance() throws Exception
  {
    // No charset is given, so the platform default charset decodes the PEM text; if openStream
    // throws, nothing is open yet.
    Reader privateKeyReader = new InputStreamReader( resource.getURL().openStream() );
    try
    {
      return ( SecurityUtils.privateKeyFromPEM( privateKeyReader ) );
    }
    finally
    {
      // Runs after success and after a parse failure alike, so the stream is always released.
      IOUtils.close( privateKeyReader );
    }
  }
}
