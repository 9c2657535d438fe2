/*
 * Serves the "echo" payload in the urn:test namespace, counts each call and records what
 * WSEndpointUtils returns during that call. The fields are static and are overwritten on each
 * call, so tests read them straight after a request.
 */
package com.selnotec.common.spring.ws.app;

import com.selnotec.common.spring.ws.WSEndpointUtils;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Source;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;
import org.springframework.xml.transform.StringSource;

/**
 * An application's endpoint; records what it reads during the call.
 */
@Endpoint
public class EchoEndpoint
{
  /**
   * The value is null when the request has no usable Basic Authorization header.
   */
  public static String[] credentials;
  public static HttpServletRequest request;
  public static int calls;

  @PayloadRoot( namespace = "urn:test", localPart = "echo" )
  @ResponsePayload
  public Source echo( @RequestPayload Source payload )
  {
    // Tests compare this count before and after a request to tell whether an interceptor let the
    // request through.
    calls++;
    credentials = WSEndpointUtils.getBasicAuthCredentials();
    request = WSEndpointUtils.getHttpServletRequest();
    return new StringSource( "<echoed xmlns=\"urn:test\"/>" );
  }
}
