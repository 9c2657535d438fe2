/*
 * Spring factory bean that loads a web application resource, through the injected ServletContext,
 * into a string-to-string map built by UTF8Map. Unlike a missing manifest, a missing resource here
 * is fatal: createInstance throws, so bean creation fails. propertiesPath must be set, which
 * @Required lets Spring check at startup.
 */
package com.selnotec.common.web.spring;

import com.selnotec.common.io.IOUtils;
import com.selnotec.common.text.UTF8Map;

import java.io.InputStream;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.web.context.ServletContextAware;

public class ServletContextPropertiesFactoryBean 
  extends AbstractFactoryBean<Map<String, String>>
  implements ServletContextAware
{
  private static final Logger log = LoggerFactory.getLogger( ServletContextPropertiesFactoryBean.class );

  private ServletContext servletContext;
  private String propertiesPath;

  public ServletContextPropertiesFactoryBean()
  {
  }

  public String getPropertiesPath()
  {
    return propertiesPath;
  }

  @Required
  public void setPropertiesPath( String propertiesPath )
  {
    this.propertiesPath = propertiesPath;
  }

  /**
   * Reports the raw Map type, because a class literal cannot carry the String, String type
   * arguments.
   */
  public Class<Map> getObjectType()
  {
    return Map.class;
  }

  protected Map<String, String> createInstance() throws Exception
  {
    InputStream ins = null;

    try
    {
      ins = servletContext.getResourceAsStream( propertiesPath );
      if ( ins == null )
      {
        // Names both the path and the context, so a failed startup points at the missing resource.
        throw new IllegalStateException( "Resource: " + propertiesPath + " not found in servlet context: " + servletContext );
      }

      return new UTF8Map( ins );
    }
    finally
    {
      // Also runs when the exception above is thrown, with ins still null.
      IOUtils.close( ins );
    }
  }

  public void setServletContext( ServletContext servletContext )
  {
    this.servletContext = servletContext;
  }
}
