package com.selnotec.common.web.stripes;

import javax.servlet.http.HttpServletResponse;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.ErrorResolution;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;

/**
 * Creates the common resolutions of an action bean.
 */
public class ResolutionHelper
{
  private final ActionBean actionBean;

  /**
   * Constructor.
   *
   * @param actionBean the action bean the resolutions are created for.
   */
  public ResolutionHelper( ActionBean actionBean )
  {
    this.actionBean = actionBean;
  }

  /**
   * Returns a resolution that answers with the "404 Not Found" error.
   *
   * @return a resolution that answers with the "404 Not Found" error.
   */
  public Resolution errorPageNotFound()
  {
    // The 404 goes through the response's error mechanism, so the container's error page for 404
    // applies.
    return new ErrorResolution( HttpServletResponse.SC_NOT_FOUND );
  }

  /**
   * Returns a resolution that forwards to the given path.
   *
   * @param path the path to forward to.
   *
   * @return a resolution that forwards to the given path.
   */
  public Resolution forward( String path )
  {
    // This is a server-side forward: the browser URL stays the same, and request attributes remain
    // visible to the target.
    return new ForwardResolution( path );
  }
}
