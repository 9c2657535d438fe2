package com.selnotec.common.job;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A generic implementation of a job that does not perform any work.
 *
 */
public class NoOpJob extends AbstractJob {

  // logging
  private static final Logger log = LoggerFactory.getLogger( NoOpJob.class );


  /**
   * This job completes immediately and has no side effects of its own.
   */
  @Override
  protected void executeJob( JobExecutionContext context )
      throws JobExecutionException {
    // do nothing
  }
}
