package com.selnotec.common.spring.ws;

/**
 * An instance of this interface is used by the generic WS endpoint interceptors to create
 * the concrete security and service faults to be thrown to the clients.
 */
public interface FaultFactory
{
  /**
   * Creates a service fault with a fault reason text.
   *
   * @param reason fault reason text.
   *
   * @return service fault with a fault reason text.
   */
  Exception createServiceFault( String reason );

  /**
   * Creates a service fault whose fault reason text is taken from the provided
   * {@code throwable}.
   *
   * @param throwable throwable whose fault reason is used in the resulting service fault.
   *
   * @return service fault whose fault reason text is taken from the provided {@code throwable}.
   */
  Exception createServiceFault( Throwable throwable );

  /**
   * Creates a service fault whose fault reason text is taken from the provided
   * {@code throwable}. The fault will also contain the given fault reason {@code reason}.
   *
   * @param reason   fault reason text.
   * @param throwable throwable whose fault reason is used in the resulting service fault.
   *
   * @return service fault whose fault reason text is taken from the provided {@code throwable}.
   */
  Exception createServiceFault( String reason, Throwable throwable );

  /**
   * Creates a security fault with a fault reason text.
   *
   * @param reason fault reason text.
   *
   * @return security fault with a fault reason text.
   */
  Exception createSecurityFault( String reason );

  /**
   * Creates a security fault whose fault reason text is taken from the provided
   * {@code throwable}.
   *
   * @param throwable throwable whose fault reason is used in the resulting security fault.
   *
   * @return security fault whose fault reason text is taken from the provided {@code throwable}.
   */
  Exception createSecurityFault( Throwable throwable );

  /**
   * Creates a security fault whose fault reason text is taken from the provided
   * {@code throwable}. The fault will also contain the given fault reason {@code reason}.
   *
   * @param reason   fault reason text.
   * @param throwable throwable whose fault reason is used in the resulting security fault.
   *
   * @return security fault whose fault reason text is taken from the provided {@code throwable}.
   */
  Exception createSecurityFault( String reason, Throwable throwable );
}
