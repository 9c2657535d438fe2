package com.selnotec.common.job;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of Quartz jobs that logs the start and the end of each run.
 *
 */
public abstract class AbstractJob implements Job {

  // logging
  private static final Logger log = LoggerFactory.getLogger( AbstractJob.class );

  @Override
  public void execute( JobExecutionContext context )
      throws JobExecutionException {
    // Read once, so the start and end lines name the same job.
    JobInfo jobInfo = JobInfo.getJobInfo( context );
    log.info( "Job {} started on scheduler {}.", jobInfo.getJobFullName(), jobInfo.getSchedulerId() );
    try {
      executeJob( context );
    }
    finally {
      // In finally, so the end line is also logged for failed runs; the exception still reaches
      // Quartz.
      log.info( "Job {} finished on scheduler {}.", jobInfo.getJobFullName(), jobInfo.getSchedulerId() );
    }
  }

  /**
   * Performs the work of the job.
   *
   * @param context job execution context.
   *
   * @throws JobExecutionException if the job fails.
   */
  protected abstract void executeJob( JobExecutionContext context )
      throws JobExecutionException;
}
