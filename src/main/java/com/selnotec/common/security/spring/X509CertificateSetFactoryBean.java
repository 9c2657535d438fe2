/*
 * Spring factory bean that parses each configured resource as one X.509 certificate and returns
 * them together as a set; one certificate factory is reused for all resources, and each stream is
 * closed before the next opens.
 */
package com.selnotec.common.security.spring;

import com.selnotec.common.io.IOUtils;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.core.io.Resource;

/**
 * {@code X509CertificateSetFactoryBean} can be used to obtain a set of X.509 certificates from resource files.
 */
public class X509CertificateSetFactoryBean extends AbstractFactoryBean<Set<X509Certificate>>
{
  /** Logger for this class. */
  private static final Logger log = LoggerFactory.getLogger( X509CertificateSetFactoryBean.class );


  /** Set of resources containing the certificates. */
  private Set<Resource> resources;


  @Required
  public void setResources( Set<Resource> resources )
  {
    this.resources = resources;
  }


  public Class<?> getObjectType()
  {
    // Raw Set is returned because Java has no class literal for a parameterized set type.
    return ( Set.class );
  }


  @Override
  protected Set<X509Certificate> createInstance() throws Exception
  {
    Set<X509Certificate> certs = new HashSet<X509Certificate>( resources.size() );

    CertificateFactory certFactory = CertificateFactory.getInstance( "X.509" );

    for ( Resource resource : resources )
    {
      InputStream certIns = resource.getURL().openStream();
      try
      {
        X509Certificate cert = (X509Certificate) certFactory.generateCertificate( certIns );
        // Certificates compare by encoded form, so a duplicate adds nothing: three resources where
        // two hold the same certificate give a set of two.
        certs.add( cert );
      }
      finally
      {
        // A parse failure on any resource aborts the whole creation, yet that resource's stream is
        // still closed here.
        IOUtils.close( certIns );
      }
    }

    return ( certs );
  }
}
