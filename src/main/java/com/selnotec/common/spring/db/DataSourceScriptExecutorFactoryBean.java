package com.selnotec.common.spring.db;

import com.selnotec.common.db.DbUtils;

import java.sql.Connection;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * {@code DataSourceScriptExecutorFactoryBean} provides a {@code javax.sql.DataSource} after applying
 * the configured SQL scripts to it.
 */
public class DataSourceScriptExecutorFactoryBean extends AbstractFactoryBean<DataSource>
{
  /** Logger for this class. */
  private static final Logger log = LoggerFactory.getLogger( DataSourceScriptExecutorFactoryBean.class );

  /** The data source. */
  private DataSource dataSource;

  /** The SQL scripts to apply, in order. */
  private Resource[] scripts = new Resource[0];


  /**
   * Returns the data source.
   *
   * @return the data source.
   */
  public DataSource getDataSource()
  {
    return ( dataSource );
  }


  /**
   * Sets the data source.
   *
   * @param dataSource the data source.
   */
  @Required
  public void setDataSource( DataSource dataSource )
  {
    this.dataSource = dataSource;
  }


  /**
   * Returns the SQL scripts to apply.
   *
   * @return the SQL scripts to apply.
   */
  public Resource[] getScripts()
  {
    return ( scripts );
  }


  /**
   * Sets the SQL scripts to apply, in order.
   *
   * @param scripts the SQL scripts to apply.
   */
  public void setScripts( Resource[] scripts )
  {
    this.scripts = scripts;
  }


  /**
   * Known before creation, so Spring can match the bean by type without running the scripts.
   */
  public Class<?> getObjectType()
  {
    return ( DataSource.class );
  }


  @Override
  protected DataSource createInstance() throws Exception
  {
    // One connection serves all scripts, so later scripts see the session state left by earlier
    // ones.
    Connection con = dataSource.getConnection();
    try
    {
      // A failing script makes bean creation fail. Statements that already ran are not undone
      // here.
      applyScripts( con );
    }
    finally
    {
      // Closed even when a script fails.
      DbUtils.close( con );
    }

    // The same data source is returned. As a singleton factory bean, createInstance runs once, so
    // the scripts run once.
    return ( dataSource );
  }


  /**
   * Applies the SQL scripts in order on the given connection.
   *
   * @param con database connection.
   */
  protected void applyScripts( Connection con )
  {
    for ( Resource script : scripts )
    {
      log.info( "Applying SQL script: {}", script );
      // Uses the ScriptUtils defaults, ';' between statements and '--' comments; failures throw
      // the unchecked ScriptException.
      ScriptUtils.executeSqlScript( con, script );
    }
  }
}
