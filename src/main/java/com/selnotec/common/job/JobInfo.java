package com.selnotec.common.job;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides info about a particular job. Currently, the returned info includes data from
 * {@link org.quartz.JobDetail}, {@link org.quartz.JobKey} and {@link org.quartz.JobExecutionContext}.
 *
 */
public class JobInfo {

  // logging
  private static final Logger log = LoggerFactory.getLogger(JobInfo.class);

  // instance data
  private String schedulerId;
  private String jobGroupName;
  private String jobName;
  private String jobFullName;

  /**
   * Creates a new {@code JobInfo} instance.
   *
   * @param schedulerId Scheduler instance id.
   * @param jobName     job name.
   * @param jobGroup    job group name.
   * @param jobFullName job full name.
   */
  private JobInfo( String schedulerId, String jobName, String jobGroup, String jobFullName ) {
    // The constructor takes the job name before the group, so callers must pass the key's name and
    // group in that order.
    this.schedulerId = schedulerId;

    this.jobGroupName = jobGroup;
    this.jobName = jobName;
    this.jobFullName = jobFullName;
  }

  /**
   * Creates a new {@link com.selnotec.common.job.JobInfo} instance based on the provided {@code context}.
   *
   * @param context job execution context.
   *
   * @return the {@link com.selnotec.common.job.JobInfo} instance.
   */
  public static JobInfo getJobInfo( JobExecutionContext context ) {
    // This fallback is kept if the scheduler lookup fails, so a job is still described without a
    // scheduler id.
    String schedulerId = "n/a";

    try {
      // The id joins the scheduler name and instance id with '-'. For example, "Sched" and "inst1"
      // become "Sched-inst1".
      schedulerId = context.getScheduler().getSchedulerName() + '-' + context.getScheduler().getSchedulerInstanceId();
    }
    catch ( SchedulerException e ) {
      if ( log.isErrorEnabled() ) {
        log.error( "Error obtaining scheduler instance ID.", e );
      }
    }

    // The full name is JobKey.toString(), which Quartz renders as "group.name".
    return new JobInfo( schedulerId,
                        context.getJobDetail().getKey().getName(),
                        context.getJobDetail().getKey().getGroup(),
                        context.getJobDetail().getKey().toString() );
  }

  /**
   * @return scheduler instance id.
   */
  public String getSchedulerId() {
    return schedulerId;
  }

  /**
   * @return job group name.
   */
  public String getJobGroupName() {
    return jobGroupName;
  }

  /**
   * @return job name.
   */
  public String getJobName() {
    return jobName;
  }

  /**
   * @return job full name.
   */
  public String getJobFullName() {
    return jobFullName;
  }
}
