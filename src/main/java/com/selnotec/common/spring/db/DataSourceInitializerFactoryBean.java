package com.selnotec.common.spring.db;

import com.selnotec.common.db.DbUtils;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.Resource;

/**
 * {@code DataSourceInitializerFactoryBean} can be used to create a {@code javax.sql.DataSource} and
 * optionally apply SQL initialization or patch script.
 */
public class DataSourceInitializerFactoryBean extends DataSourceScriptExecutorFactoryBean
{
  /** Logger for this class. */
  private static final Logger log = LoggerFactory.getLogger( DataSourceInitializerFactoryBean.class );

  /** Name of the table which is checked during initialization. If this table is not present in the schema,
      the script will be applied. If the table is present in the schema, the script will NOT be applied. */
  private String checkTableName;


  /**
   * Returns the name of the table which is checked during initialization. If this table is not present
   * in the schema, the SQL script will be applied. If the table IS present in the schema, the SQL script
   * will NOT be applied.
   *
   * @return the name of the table which is checked during initialization.
   */
  public String getCheckTableName()
  {
    return ( checkTableName );
  }


  /**
   * Sets the name of the table which is checked during initialization. If this table is not present in the
   * schema, the SQL script will be applied. If the table IS present in the schema, the SQL script will NOT
   * be applied.
   *
   * @param checkTableName the name of the table which is checked during initialization.
   */
  @Required
  public void setCheckTableName( String checkTableName )
  {
    this.checkTableName = checkTableName;
  }


  @Override
  protected DataSource createInstance() throws Exception
  {
    DataSource dataSource = getDataSource();

    // With no scripts configured, no connection is opened and the check table is never looked up.
    if ( getScripts().length > 0 )
    {
      Connection con = dataSource.getConnection();
      try
      {
        // The scripts are applied only when the check table is absent, so a schema that already
        // has it is left untouched on restart. An existing but empty or partial schema is also
        // skipped.
        if ( checkTableExists( con ) )
        {
          log.info( "Table '{}' already present in database. SQL scripts {} will not be applied.",
                    checkTableName, getInitScriptUrls() );
        }
        else
        {
          log.info( "Table '{}' not present in database. SQL scripts {} will be applied.",
                    checkTableName, getInitScriptUrls() );
          applyScripts( con );
        }
      }
      finally
      {
        // The connection is closed whether or not applying the scripts succeeded.
        DbUtils.close( con );
      }
    }

    return ( dataSource );
  }


  /**
   * Checks whether the check table exists in the database. If the table is present in the database,
   * the SQL initialization script will NOT be applied.
   *
   * @param con database connection
   * @return {@code true} if the check table is present in the database, {@code false} otherwise
   */
  private boolean checkTableExists( Connection con )
  {
    ResultSet res = null;
    try
    {
      DatabaseMetaData metaData = con.getMetaData();

      // All catalogs and schemas are scanned, so a same-named table in another schema also counts
      // as present.
      res = metaData.getTables( null, null, null, new String[] { "TABLE" } );

      while ( res.next() )
      {
        // Metadata column labels are matched case-insensitively by JDBC drivers, so the lowercase
        // label finds TABLE_NAME.
        String tableName = res.getString( "table_name" );

        // The comparison ignores case because databases differ in how they fold unquoted
        // identifiers, for example storing them as upper case.
        if ( checkTableName.equalsIgnoreCase( tableName ) )
        {
          return ( true );
        }
      }

      return ( false );
    }
    catch ( SQLException e )
    {
      // The SQL failure is rethrown unchecked, which aborts data source creation instead of
      // guessing that the table exists.
      throw new RuntimeException( "Error checking if table: " + checkTableName + " exists in DB.", e );
    }
    finally
    {
      DbUtils.close( res );
    }
  }


  /**
   * Returns the {@code java.net.URL}s of the SQL initialization/patch scripts.
   *
   * @return the {@code java.net.URL}s of the SQL initialization/patch scripts.
   */
  private List<URL> getInitScriptUrls()
  {
    // This list is used only for log messages, but a resource whose URL cannot be resolved still
    // fails the whole initialization.
    List<URL> urls = new ArrayList<URL>();
    for ( Resource script : getScripts() )
    {
      try
      {
        urls.add( script.getURL() );
      }
      catch ( IOException e )
      {
        throw new RuntimeException( "Error obtaining URL of SQL script: " + script, e );
      }
    }

    return ( urls );
  }
}
