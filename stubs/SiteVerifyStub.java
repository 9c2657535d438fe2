package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for Google's reCAPTCHA v2 "siteverify" service, which no machine here reaches.
 *
 * <p>An HTTPS server on 127.0.0.1 and a free port, with the self-signed certificate for localhost in
 * stubs/siteverify.p12 (password "changeit"). It reads the posted form (secret, response, remoteip) and
 * answers {"success": true} when the secret is the one it was started with and the response token is
 * one it was given, else {"success": false, "error-codes": [...]} naming what was wrong.</p>
 *
 * <p>By hand, from the project root: {@code java stubs/SiteVerifyStub.java <secret> <token>...}; it prints
 * the URL to give the application as {@code -DReCaptcha.VerifyUrl=<url>}. Clients must trust the
 * certificate, e.g. with {@code -Djavax.net.ssl.trustStore=stubs/siteverify.p12 -Djavax.net.ssl.trustStorePassword=changeit}.</p>
 */
public class SiteVerifyStub
{
  /** The keystore with the server's key and self-signed certificate. */
  public static final String KEYSTORE = "stubs/siteverify.p12";

  private static final char[] PASSWORD = "changeit".toCharArray();

  private final String secret;
  private final Set<String> tokens;
  private HttpsServer server;

  public SiteVerifyStub( String secret, String... tokens )
  {
    this.secret = secret;
    this.tokens = new HashSet<String>( Arrays.asList( tokens ) );
  }

  /**
   * Starts the server and returns its verification URL.
   */
  public String start() throws Exception
  {
    server = HttpsServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
    server.setHttpsConfigurator( new HttpsConfigurator( sslContext() ) );
    server.createContext( "/siteverify", this::handle );
    server.start();
    return "https://127.0.0.1:" + server.getAddress().getPort() + "/siteverify";
  }

  public void stop()
  {
    server.stop( 0 );
  }

  /**
   * An SSL context holding the stub's key and trusting its certificate; the server uses it, and so can a client.
   */
  public static SSLContext sslContext() throws Exception
  {
    KeyStore keyStore = KeyStore.getInstance( "PKCS12" );
    try ( InputStream ins = new FileInputStream( KEYSTORE ) )
    {
      keyStore.load( ins, PASSWORD );
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
    keys.init( keyStore, PASSWORD );
    TrustManagerFactory trust = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
    trust.init( keyStore );
    SSLContext context = SSLContext.getInstance( "TLS" );
    context.init( keys.getKeyManagers(), trust.getTrustManagers(), null );
    return context;
  }

  private void handle( HttpExchange exchange ) throws java.io.IOException
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    for ( int n; ( n = exchange.getRequestBody().read( buffer ) ) != -1; )
    {
      body.write( buffer, 0, n );
    }
    Map<String, String> form = new HashMap<String, String>();
    for ( String pair : new String( body.toByteArray(), StandardCharsets.UTF_8 ).split( "&" ) )
    {
      int eq = pair.indexOf( '=' );
      if ( eq > 0 )
      {
        form.put( pair.substring( 0, eq ), URLDecoder.decode( pair.substring( eq + 1 ), "UTF-8" ) );
      }
    }

    List<String> errors = new ArrayList<String>();
    if ( !form.containsKey( "secret" ) || form.get( "secret" ).isEmpty() )
    {
      errors.add( "\"missing-input-secret\"" );
    }
    else if ( !secret.equals( form.get( "secret" ) ) )
    {
      errors.add( "\"invalid-input-secret\"" );
    }
    if ( !form.containsKey( "response" ) || form.get( "response" ).isEmpty() )
    {
      errors.add( "\"missing-input-response\"" );
    }
    else if ( !tokens.contains( form.get( "response" ) ) )
    {
      errors.add( "\"invalid-input-response\"" );
    }

    // Success here carries only the flag, whereas Google's answer also gives challenge_ts and
    // hostname.
    String json = errors.isEmpty() ? "{\"success\": true}"
                                   : "{\"success\": false, \"error-codes\": " + errors + "}";
    byte[] answer = json.getBytes( StandardCharsets.UTF_8 );
    exchange.getResponseHeaders().set( "Content-Type", "application/json" );
    exchange.sendResponseHeaders( 200, answer.length );
    try ( OutputStream outs = exchange.getResponseBody() )
    {
      outs.write( answer );
    }
  }

  public static void main( String[] args ) throws Exception
  {
    if ( args.length < 2 )
    {
      System.err.println( "Usage: java stubs/SiteVerifyStub.java <secret> <token>..." );
      System.exit( 2 );
    }
    String url = new SiteVerifyStub( args[0], Arrays.copyOfRange( args, 1, args.length ) ).start();
    System.out.println( "siteverify stand-in listening at " + url );
  }
}
