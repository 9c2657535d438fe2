/*
 * Answers the "old" payload in the urn:test namespace with a fixed oldEchoed element. The class is
 * marked Deprecated and sits in the v1_2 package, and the test expects a deprecation notice naming
 * version v1.2 and OldEndpoint when it is called.
 */
package com.selnotec.common.spring.ws.app.v1_2;

import javax.xml.transform.Source;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;
import org.springframework.xml.transform.StringSource;

/**
 * A deprecated version of an application's endpoint.
 */
@Deprecated
@Endpoint
public class OldEndpoint
{
  @PayloadRoot( namespace = "urn:test", localPart = "old" )
  @ResponsePayload
  public Source old( @RequestPayload Source payload )
  {
    return new StringSource( "<oldEchoed xmlns=\"urn:test\"/>" );
  }
}
