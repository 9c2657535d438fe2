package com.selnotec.common.spring.jasperreports;

import com.selnotec.common.io.IOUtils;

import java.io.InputStream;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.core.io.Resource;

/**
 * {@link org.springframework.beans.factory.FactoryBean} that produces a {@code JasperReport} instance from the specified {@link org.springframework.core.io.Resource}.
 */
public class JasperReportFactoryBean extends AbstractFactoryBean<JasperReport>
{
  private static final Logger log = LoggerFactory.getLogger( JasperReportFactoryBean.class );

  /**
   * Resource pointing to the JasperReports XML source.
   */
  private Resource resource;

  /**
   * Sets the resource pointing to the JasperReports XML source.
   *
   * @param resource user report XML source.
   */
  @Required
  public void setResource( Resource resource )
  {
    this.resource = resource;
  }

  public Class<JasperReport> getObjectType()
  {
    return JasperReport.class;
  }

  @Override
  protected JasperReport createInstance() throws Exception
  {
    // The stream is opened before the try so that the finally block only ever closes a stream that
    // was actually obtained; the URL is resolved again for each log line.
    InputStream ins = resource.getURL().openStream();
    try
    {
      log.info( "About to compile JasperReports template from source: {}", resource.getURL() );

      // Compilation happens once per bean creation; with the default singleton setting of
      // AbstractFactoryBean the compiled report is cached and shared.
      JasperReport report = JasperCompileManager.compileReport( ins );

      log.info( "Successfully compiled JasperReports template from source: {}, result: {}", resource.getURL(), report );

      return report;
    }
    finally
    {
      IOUtils.close( ins );
    }
  }
}
