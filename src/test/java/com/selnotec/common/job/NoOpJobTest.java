/*
 * Runs NoOpJob once on a real Quartz scheduler with an in-memory job store and one worker thread,
 * then checks what JobInfo reads from the execution context. A job listener captures the context
 * and any JobExecutionException on the worker thread and releases a latch, so the test thread can
 * wait and assert afterwards.
 */
package com.selnotec.common.job;

import static org.junit.Assert.*;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.listeners.JobListenerSupport;

public class NoOpJobTest
{
  @Test
  public void runsOnInMemorySchedulerWithJobInfo() throws Exception
  {
    Properties props = new Properties();
    // The name and id are set explicitly because the expected scheduler id is both joined by a
    // hyphen.
    props.setProperty( "org.quartz.scheduler.instanceName", "TestSched" );
    props.setProperty( "org.quartz.scheduler.instanceId", "inst1" );
    props.setProperty( "org.quartz.threadPool.threadCount", "1" );
    props.setProperty( "org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore" );
    Scheduler scheduler = new StdSchedulerFactory( props ).getScheduler();

    final CountDownLatch done = new CountDownLatch( 1 );
    // One-element arrays let the anonymous listener pass results back, since an inner class may
    // capture only effectively final variables.
    final JobInfo[] info = new JobInfo[1];
    final JobExecutionException[] error = new JobExecutionException[1];
    JobListener listener = new JobListenerSupport()
    {
      // The listener is registered under this name.
      public String getName() { return "test"; }

      @Override
      public void jobWasExecuted( JobExecutionContext context, JobExecutionException jobException )
      {
        info[0] = JobInfo.getJobInfo( context );
        error[0] = jobException;
        done.countDown();
      }
    };
    scheduler.getListenerManager().addJobListener( listener );
    try
    {
      scheduler.start();
      scheduler.scheduleJob( JobBuilder.newJob( NoOpJob.class ).withIdentity( "noop", "grp" ).build(),
                             TriggerBuilder.newTrigger().startNow().build() );
      // Waits at most ten seconds; a false result fails the test instead of letting it hang.
      assertTrue( done.await( 10, TimeUnit.SECONDS ) );
    }
    finally
    {
      // shutdown(true) waits for running jobs, and being in finally it stops the scheduler threads
      // even when scheduling or waiting fails.
      scheduler.shutdown( true );
    }

    assertNull( error[0] );
    assertEquals( "TestSched-inst1", info[0].getSchedulerId() );
    assertEquals( "noop", info[0].getJobName() );
    assertEquals( "grp", info[0].getJobGroupName() );
    // The full name joins the group and the job name with a dot.
    assertEquals( "grp.noop", info[0].getJobFullName() );
  }
}
