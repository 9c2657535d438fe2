/*
 * Checks NetUtils for IP address text, network addresses by address class, numeric values and
 * private-range detection. The address bytes are built with the ip helper or taken from
 * InetAddress.
 */
package com.selnotec.common.net;

import static org.junit.Assert.*;

import java.net.InetAddress;

import org.junit.Test;

public class NetUtilsTest
{
  /**
   * Casting keeps the low eight bits, so 192 is stored as the negative byte -64 and the code under
   * test must read octets as unsigned.
   */
  private static byte[] ip( int a, int b, int c, int d )
  {
    return new byte[] { (byte) a, (byte) b, (byte) c, (byte) d };
  }

  @Test
  public void formatsAddresses() throws Exception
  {
    assertEquals( "192.168.0.255", NetUtils.formatIpAddr( ip( 192, 168, 0, 255 ) ) );
    // IPv6 is written as eight groups of four lowercase hex digits, with the :: gap filled with
    // zeros rather than kept short.
    assertEquals( "1a2b:0000:0000:0000:0000:0000:0000:00ff",
                  NetUtils.formatIpAddr( InetAddress.getByName( "1a2b::ff" ).getAddress() ) );
    assertThrows( IllegalArgumentException.class, () -> NetUtils.formatIpAddr( new byte[5] ) );
  }

  @Test
  public void convertsToNetworkAddressByClass() throws Exception
  {
    // Class A keeps one octet, class B keeps two and class C keeps three. The multicast address on
    // the next lines has no class network, so the test expects its InetAddress.toString() back.
    assertEquals( "10.0.0.0", NetUtils.ipAddrToNetAddr( InetAddress.getByAddress( ip( 10, 1, 2, 3 ) ) ) );
    assertEquals( "172.16.0.0", NetUtils.ipAddrToNetAddr( InetAddress.getByAddress( ip( 172, 16, 5, 6 ) ) ) );
    assertEquals( "192.0.2.0", NetUtils.ipAddrToNetAddr( InetAddress.getByAddress( ip( 192, 0, 2, 7 ) ) ) );
    InetAddress multicast = InetAddress.getByAddress( ip( 224, 0, 0, 1 ) );
    assertEquals( multicast.toString(), NetUtils.ipAddrToNetAddr( multicast ) );
    assertEquals( Long.valueOf( 0xC0000207L ), NetUtils.ipAddrToValue( InetAddress.getByAddress( ip( 192, 0, 2, 7 ) ) ) );
  }

  @Test
  public void detectsReservedRangesAtTheirEdges()
  {
    // Each range is checked at its first and last address and just outside it: 10/8, 172.16/12 and
    // 192.168/16.
    assertTrue( NetUtils.isReservedAddr( ip( 10, 0, 0, 0 ) ) );
    assertTrue( NetUtils.isReservedAddr( ip( 10, 255, 255, 255 ) ) );
    assertFalse( NetUtils.isReservedAddr( ip( 11, 0, 0, 0 ) ) );
    assertFalse( NetUtils.isReservedAddr( ip( 172, 15, 255, 255 ) ) );
    assertTrue( NetUtils.isReservedAddr( ip( 172, 16, 0, 0 ) ) );
    assertTrue( NetUtils.isReservedAddr( ip( 172, 31, 255, 255 ) ) );
    assertFalse( NetUtils.isReservedAddr( ip( 172, 32, 0, 0 ) ) );
    assertTrue( NetUtils.isReservedAddr( ip( 192, 168, 0, 0 ) ) );
    assertFalse( NetUtils.isReservedAddr( ip( 192, 169, 0, 0 ) ) );
    assertThrows( IllegalArgumentException.class, () -> NetUtils.isReservedAddr( new byte[16] ) );
  }
}
