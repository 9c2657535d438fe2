/*
 * Spring factory bean that parses one X.509 certificate from a configured resource; setResource
 * must be called first, then createInstance builds a certificate factory, reads the resource
 * stream and closes it.
 */
package com.selnotec.common.security.spring;

import com.selnotec.common.io.IOUtils;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.core.io.Resource;

/**
 * {@code X509CertificateFactoryBean} can be used to obtain an {@code X.509} certificate from a resource file.
 */
public class X509CertificateFactoryBean extends AbstractFactoryBean<X509Certificate>
{
  /** Logger for this class. */
  private static final Logger log = LoggerFactory.getLogger( X509CertificateFactoryBean.class );


  /** Resource containing the certificate. */
  private Resource resource;


  @Required
  public void setResource( Resource resource )
  {
    this.resource = resource;
  }


  public Class<?> getObjectType()
  {
    return ( X509Certificate.class );
  }


  @Override
  protected X509Certificate createInstance() throws Exception
  {
    // getInstance throws CertificateException when no provider supports X.509, failing bean
    // creation before any stream is opened.
    CertificateFactory certFactory = CertificateFactory.getInstance( "X.509" );

    InputStream certIns = resource.getURL().openStream();
    try
    {
      // The factory's result is typed as Certificate; the cast narrows it to the X509Certificate
      // type this bean reports through getObjectType.
      return ( (X509Certificate) certFactory.generateCertificate( certIns ) );
    }
    finally
    {
      IOUtils.close( certIns );
    }
  }
}
