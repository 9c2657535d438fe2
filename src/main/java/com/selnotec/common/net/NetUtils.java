package com.selnotec.common.net;

import com.selnotec.common.ex.ShouldNeverHappenException;
import com.selnotec.common.text.StringUtils;
import com.selnotec.common.type.Range;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bunch of useful IP address-related utility methods.
 *
 */
public final class NetUtils {

  // logging
  private static final Logger log = LoggerFactory.getLogger( NetUtils.class );

  /**
   * Lowercase digits give lowercase IPv6 output.
   */
  private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                                           'c', 'd', 'e', 'f'};

  /**
   * These are the three private IPv4 blocks, stored as numeric bounds for isReservedAddr.
   */
  private static final Set<Range<Long>> RESERVED_IP4_RANGES = new HashSet<Range<Long>>();

  static {
    try {
      // A literal address needs no name lookup, so UnknownHostException is not expected here.
      InetAddress aLower = InetAddress.getByName( "10.0.0.0" );
      InetAddress aUpper = InetAddress.getByName( "10.255.255.255" );
      // Both bounds go through ipAddrToValue, so they share the numeric scale used for the checked
      // addresses.
      RESERVED_IP4_RANGES.add( new Range<Long>( ipAddrToValue( aLower ), ipAddrToValue( aUpper ) ) );

      InetAddress bLower = InetAddress.getByName( "172.16.0.0" );
      InetAddress bUpper = InetAddress.getByName( "172.31.255.255" );
      RESERVED_IP4_RANGES.add( new Range<Long>( ipAddrToValue( bLower ), ipAddrToValue( bUpper ) ) );

      InetAddress cLower = InetAddress.getByName( "192.168.0.0" );
      InetAddress cUpper = InetAddress.getByName( "192.168.255.255" );
      RESERVED_IP4_RANGES.add( new Range<Long>( ipAddrToValue( cLower ), ipAddrToValue( cUpper ) ) );
    }
    catch ( UnknownHostException e ) {
      throw new ShouldNeverHappenException( "Error creating reserved IPv4 ranges set.", e );
    }
  }

  /**
   * Private constructor.
   */
  private NetUtils() {
  }

  /**
   * Formats the specified IPv4 or IPv6 {@code addr} into a string such as:
   * <pre>
   *   1.5.67.125                              (for IPv4, dot-separated decimal octets)
   *   1a2b:3c4d:5e6f:0000:0000:0000:0000:0001 (for IPv6, colon-separated hexadecimal byte pairs)
   * </pre>
   *
   * @param addr raw IP address bytes.
   *
   * @return formatted IP address string.
   */
  public static String formatIpAddr( byte[] addr ) {
    // Only 4-byte and 16-byte arrays are accepted. Any other length throws.
    if ( addr.length == 4 ) { // ipv4
      StringBuilder sb = new StringBuilder();
      for ( int i = 0; i < addr.length; i++ ) {
        // Masking with 0xff reads the byte as unsigned. For example, (byte)0xC0 is -64 and prints
        // as 192.
        sb.append( Integer.toString( addr[ i ] & 0xff ) );
        if ( i < addr.length - 1 ) { // don't apply dot after the last octet
          sb.append( '.' );
        }
      }
      return sb.toString();
    }
    else if ( addr.length == 16 ) { // ipv6
      StringBuilder sb = new StringBuilder();
      for ( int i = 0; i < addr.length; i++ ) {
        // The high nibble comes first, so bytes 0x1a, 0x2b give "1a2b". Zero groups are never
        // compressed.
        sb.append( HEX_CHARS[ ( addr[ i ] >> 4 ) & 0x0f ] );
        sb.append( HEX_CHARS[ ( addr[ i ] & 0x0f ) ] );
        // A colon follows every odd index, giving 8 groups, 7 colons and 39 characters.
        if ( ( i & 0x01 ) == 1 ) { // after appending 2 bytes to sb,
          if ( i < addr.length - 1 ) { // don't apply colon after the last pair of bytes
            sb.append( ':' );
          }
        }
      }
      return sb.toString();
    }

    throw new IllegalArgumentException( "Invalid IP address length: " + StringUtils.dump( addr ) );
  }

  /**
   * Converts an IP-address {@code addr} (i.e. a host address) into a network address
   * by setting the host part of the {@code addr} to 0.
   *
   * @param addr the IP-address (i.e. a host address) to be converted.
   *
   * @return a network address of the specified {@code addr}.
   */
  public static String ipAddrToNetAddr( InetAddress addr ) {
    byte[] rawAddr = addr.getAddress();

    if ( rawAddr.length == 4 ) { // ipv4
      if ( ( rawAddr[ 0 ] & 0xE0 ) == 0xC0 ) { // 110x xxxx (first three bits 110) => Class C network
        StringBuilder sb = new StringBuilder();
        sb.append( Integer.toString( rawAddr[ 0 ] & 0xff ) ); // first octet
        sb.append( '.' );
        sb.append( Integer.toString( rawAddr[ 1 ] & 0xff ) ); // second octet
        sb.append( '.' );
        sb.append( Integer.toString( rawAddr[ 2 ] & 0xff ) ); // third octet
        sb.append( ".0" );

        return sb.toString();
      }
      else if ( ( rawAddr[ 0 ] & 0xC0 ) == 0x80 ) { // 10xx xxxx (first two bits 10) => Class B network
        StringBuilder sb = new StringBuilder();
        sb.append( Integer.toString( rawAddr[ 0 ] & 0xff ) ); // first octet
        sb.append( '.' );
        sb.append( Integer.toString( rawAddr[ 1 ] & 0xff ) ); // second octet
        sb.append( ".0.0" );

        return sb.toString();
      }
      else if ( ( rawAddr[ 0 ] & 0x80 ) == 0x00 ) { // 0xxx xxxx (first bit 0) => Class A network
        StringBuilder sb = new StringBuilder();
        sb.append( Integer.toString( rawAddr[ 0 ] & 0xff ) ); // first octet
        sb.append( ".0.0.0" );

        return sb.toString();
      }

      // class D and E addresses (first three bits 111)
      log.warn( "Cannot determine IPv4 address class for IP: " + addr );
      // InetAddress.toString() has the "hostname/literal" form, so this result is not in the
      // dotted network format returned above.
      return addr.toString();
    }
    else if ( rawAddr.length == 16 ) { // ipv6
      // IPv6 addresses are never reduced to a network part. The address is returned as-is in
      // toString() form.
      log.warn( "Received currently unsupported IPv6 address IP: " + addr );
      return addr.toString();
    }

    log.warn( "Unrecognized IP address format: " + addr );
    return addr.toString();
  }

  /**
   * Converts an IP address {@code ipAddr} (IPv4 for now) to a long value so that
   * it can be treated as a number.
   *
   * @param ipAddr the IPv4 address to be converted.
   *
   * @return a {@code long} value which corresponds to the IPv4 address {@code ipAddr}.
   */
  public static Long ipAddrToValue( InetAddress ipAddr ) {
    return ipAddrToValue( ipAddr.getAddress() );
  }

  /**
   * Converts an IP address {@code ipAddr} (IPv4 for now) to a long value so that
   * it can be treated as a number.
   *
   * @param ipAddr the IPv4 address to be converted (byte[] representation).
   *
   * @return a {@code long} value which corresponds to the IPv4 address {@code ipAddr}.
   */
  public static Long ipAddrToValue( byte[] ipAddr ) {
    // IPv6 (16 bytes) is rejected here, which also makes isReservedAddr throw for IPv6 input.
    if ( ipAddr.length != 4 ) {
      throw new IllegalArgumentException( "Expected 4 bytes in IP address, but got: " + ipAddr.length );
    }

    long ipAddrValue = ( ipAddr[ 0 ] & 0xFFL ) << 24;
    ipAddrValue += ( ipAddr[ 1 ] & 0xFFL ) << 16;
    ipAddrValue += ( ipAddr[ 2 ] & 0xFFL ) << 8;
    ipAddrValue += ( ipAddr[ 3 ] & 0xFFL );

    return ipAddrValue;
  }

  /**
   * Checks if the {@code ipAddr} is from the reserved IPv4 range or not.
   *
   * @param ipAddr the IP address to be checked.
   *
   * @return {@code true} if the IP address is from the pre-defined reserved IPv4 range, {@code false} otherwise.
   */
  public static boolean isReservedAddr( InetAddress ipAddr ) {
    return isReservedAddr( ipAddr.getAddress() );
  }

  /**
   * Checks if the {@code ipAddr} is from the reserved IPv4 range or not.
   *
   * @param ipAddr the IP address (byte[] format) to be checked.
   *
   * @return {@code true} if the IP address is from the pre-defined reserved IPv4 range, {@code false} otherwise.
   */
  public static boolean isReservedAddr( byte[] ipAddr ) {
    Long ipAddrValue = ipAddrToValue( ipAddr );

    // The set's iteration order is unspecified, but the three blocks do not overlap, so the result
    // does not depend on it.
    for ( Range<Long> r : RESERVED_IP4_RANGES ) {
      if ( r.inRange( ipAddrValue ) ) {
        return true;
      }
    }

    return false;
  }
}
