package com.selnotec.common.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC utility methods.
 */
public final class DbUtils
{
  private static final Logger log = LoggerFactory.getLogger( DbUtils.class );

  private DbUtils()
  {
  }

  /**
   * Closes the connection quietly. A {@code null} is ignored and a failure is logged.
   *
   * @param con the connection to close; may be {@code null}.
   */
  public static void close( Connection con )
  {
    if ( con != null )
    {
      try
      {
        // Only SQLException is caught; runtime exceptions still propagate.
        con.close();
      }
      catch ( SQLException e )
      {
        // Logged, not thrown, so a close in a finally block does not replace the exception that is
        // already in flight.
        log.warn( "Error closing connection: " + con, e );
      }
    }
  }

  /**
   * Closes the result set quietly. A {@code null} is ignored and a failure is logged.
   *
   * @param res the result set to close; may be {@code null}.
   */
  public static void close( ResultSet res )
  {
    if ( res != null )
    {
      try
      {
        res.close();
      }
      catch ( SQLException e )
      {
        log.warn( "Error closing result set: " + res, e );
      }
    }
  }
}
