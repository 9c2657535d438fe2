/*
 * Spring factory bean that reads a java.util.jar.Manifest from a web application resource, found
 * through the ServletContext that Spring injects via setServletContext. setManifestPath can change
 * the path before the object is created. A missing resource yields a null object and a warning
 * instead of an error.
 */
package com.selnotec.common.web.spring;

import com.selnotec.common.io.IOUtils;

import java.io.InputStream;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.web.context.ServletContextAware;

/**
 * Locates and loads a manifest from the servlet context. The manifest path defaults to '/META-INF/MANIFEST.MF'.
 */
public class ServletContextManifestFactoryBean
    extends AbstractFactoryBean<Manifest>
    implements ServletContextAware
{
  private static final Logger log = LoggerFactory.getLogger( ServletContextManifestFactoryBean.class );

  private ServletContext servletContext;
  private String manifestPath = "/META-INF/MANIFEST.MF";

  public ServletContextManifestFactoryBean()
  {
  }

  public String getManifestPath()
  {
    return manifestPath;
  }

  public void setManifestPath( String manifestPath )
  {
    this.manifestPath = manifestPath;
  }

  public Class<Manifest> getObjectType()
  {
    return Manifest.class;
  }

  protected Manifest createInstance() throws Exception
  {
    InputStream inputStream = null;

    try
    {
      // The path is resolved against the web application root, so the default points at the
      // application's own manifest.
      inputStream = servletContext.getResourceAsStream( manifestPath );
      if ( inputStream == null )
      {
        if ( log.isWarnEnabled() )
        {
          log.warn( "No manifest found at {} in the servlet context: {}", manifestPath, servletContext );
        }
        // Returned as the bean's object rather than failing startup, so consumers must allow for
        // null.
        return null;
      }

      return new Manifest( inputStream );
    }
    finally
    {
      // Runs on each path, including the early return where the stream is null.
      IOUtils.close( inputStream );
    }
  }

  public void setServletContext( ServletContext servletContext )
  {
    this.servletContext = servletContext;
  }
}
