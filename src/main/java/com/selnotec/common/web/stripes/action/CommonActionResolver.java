/*
 * Resolves Stripes ActionBeans by name, but when a URL has no bound bean it logs the binding at
 * debug level and returns null instead of calling the parent's handling.
 */
package com.selnotec.common.web.stripes.action;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.controller.NameBasedActionResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonActionResolver extends NameBasedActionResolver
{
  private static final Logger log = LoggerFactory.getLogger(CommonActionResolver.class);

  @Override
  protected ActionBean handleActionBeanNotFound(ActionBeanContext context, String urlBinding)
  {
    if (log.isDebugEnabled())
    {
      log.debug("No action bean bound to: {} has been found.", urlBinding);
    }

    // Null signals that no bean exists for this URL binding.
    return null;
  }

}
