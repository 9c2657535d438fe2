/*
 * Checks factory beans from the security, database, report and web packages by declaring each one
 * in a Spring context and reading its product. The product helpers register the factory under the
 * fixed name "product" and refresh the context. A GenericApplicationContext can be refreshed only
 * once, so every call needs a fresh context. Each web test creates a new webContext() for this
 * reason. The database checks share one named in-memory H2 database, so its contents carry over
 * between the factory beans within that test.
 */
package com.selnotec.common.spring;

import static org.junit.Assert.*;

import com.selnotec.common.security.spring.RSAPrivateKeyFactoryBean;
import com.selnotec.common.security.spring.X509CertificateFactoryBean;
import com.selnotec.common.security.spring.X509CertificateSetFactoryBean;
import com.selnotec.common.spring.db.DataSourceInitializerFactoryBean;
import com.selnotec.common.spring.db.DataSourceScriptExecutorFactoryBean;
import com.selnotec.common.spring.jasperreports.JasperReportFactoryBean;
import com.selnotec.common.web.spring.ServletContextManifestFactoryBean;
import com.selnotec.common.web.spring.ServletContextPropertiesFactoryBean;

import java.lang.reflect.Proxy;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import javax.interceptor.InvocationContext;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class SpringFactoryBeansTest
{
  /**
   * Declares the factory bean with the given properties in a new context and returns its product.
   */
  @SuppressWarnings( "unchecked" )
  private static <T> T product( GenericApplicationContext ctx, Class<?> factoryClass, Object... properties )
  {
    // Properties come as alternating name and value pairs. An odd count would read past the array
    // at properties[i + 1].
    BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition( factoryClass );
    for ( int i = 0; i < properties.length; i += 2 )
    {
      builder.addPropertyValue( (String) properties[i], properties[i + 1] );
    }
    ctx.registerBeanDefinition( "product", builder.getBeanDefinition() );
    ctx.refresh();
    // For a factory bean, getBean returns the object it makes, not the factory, which is why
    // callers can cast the result to a key, certificate or data source.
    return (T) ctx.getBean( "product" );
  }

  private static <T> T product( Class<?> factoryClass, Object... properties )
  {
    return product( new GenericApplicationContext(), factoryClass, properties );
  }

  @Test
  public void privateKeyFromPkcs8AndPkcs1SignsData() throws Exception
  {
    // The same key is stored in PKCS#8 and PKCS#1 PEM form, and both forms must give equal keys.
    PrivateKey pkcs8 = product( RSAPrivateKeyFactoryBean.class, "resource", "classpath:spring/key-pkcs8.pem" );
    PrivateKey pkcs1 = product( RSAPrivateKeyFactoryBean.class, "resource", "classpath:spring/key-pkcs1.pem" );
    assertEquals( pkcs8, pkcs1 );

    // The RSA CRT key carries the public exponent, so the matching public key is built from the
    // modulus and that exponent without a separate file.
    RSAPrivateCrtKey crt = (RSAPrivateCrtKey) pkcs1;
    PublicKey publicKey = KeyFactory.getInstance( "RSA" ).generatePublic(
        new RSAPublicKeySpec( crt.getModulus(), crt.getPublicExponent() ) );
    Signature signer = Signature.getInstance( "SHA256withRSA" );
    signer.initSign( pkcs1 );
    signer.update( new byte[] { 1, 2, 3 } );
    byte[] signature = signer.sign();
    Signature verifier = Signature.getInstance( "SHA256withRSA" );
    verifier.initVerify( publicKey );
    verifier.update( new byte[] { 1, 2, 3 } );
    assertTrue( verifier.verify( signature ) );
  }

  @Test
  public void certificatesFromResources()
  {
    X509Certificate one = product( X509CertificateFactoryBean.class, "resource", "classpath:spring/cert-one.pem" );
    assertEquals( "CN=one.example", one.getSubjectX500Principal().getName() );

    // The resources go in as a set of paths, and the order of the returned certificates is not
    // fixed. For this reason the subjects are compared as a set.
    Set<X509Certificate> both = product( X509CertificateSetFactoryBean.class, "resources",
        new HashSet<String>( Arrays.asList( "classpath:spring/cert-one.pem", "classpath:spring/cert-two.pem" ) ) );
    Set<String> subjects = new HashSet<String>();
    for ( X509Certificate cert : both )
    {
      subjects.add( cert.getSubjectX500Principal().getName() );
    }
    assertEquals( new HashSet<String>( Arrays.asList( "CN=one.example", "CN=two.example" ) ), subjects );

    // An SQL script is not a certificate, and neither is a key file in the set case, so bean
    // creation must fail.
    assertThrows( BeanCreationException.class,
        () -> product( X509CertificateFactoryBean.class, "resource", "classpath:spring/create.sql" ) );
    assertThrows( BeanCreationException.class, () -> product( X509CertificateSetFactoryBean.class, "resources",
        Collections.singleton( "classpath:spring/key-pkcs8.pem" ) ) );
  }

  @Test
  public void dataSourceInitializerRunsScriptsOnlyWithoutCheckTable()
  {
    JdbcDataSource h2 = new JdbcDataSource();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
    // the later beans and the JdbcTemplate see the same tables.
    h2.setURL( "jdbc:h2:mem:init;DB_CLOSE_DELAY=-1" );
    String[] scripts = { "classpath:spring/create.sql" };

    // The table item does not exist yet, so the scripts run. The factory then returns the very
    // data source it was given.
    DataSource ds = product( DataSourceInitializerFactoryBean.class, "dataSource", h2, "scripts", scripts,
                             "checkTableName", "item" );
    assertSame( h2, ds );
    JdbcTemplate jdbc = new JdbcTemplate( h2 );
    assertEquals( "first", jdbc.queryForObject( "SELECT name FROM item WHERE id = ?", String.class, 1 ) );

    // Now the table exists, so insert.sql is skipped and the count stays at 1. The name differs in
    // case from the first call, and the check must still find the table.
    product( DataSourceInitializerFactoryBean.class, "dataSource", h2, "checkTableName", "ITEM",
             "scripts", new String[] { "classpath:spring/insert.sql" } );
    assertEquals( Integer.valueOf( 1 ), jdbc.queryForObject( "SELECT COUNT(*) FROM item", Integer.class ) );

    // The script executor has no table check, so insert.sql runs and the count rises to 2.
    product( DataSourceScriptExecutorFactoryBean.class, "dataSource", h2,
             "scripts", new String[] { "classpath:spring/insert.sql" } );
    assertEquals( Integer.valueOf( 2 ), jdbc.queryForObject( "SELECT COUNT(*) FROM item", Integer.class ) );

    // The URL cannot be connected to, and the initializer is still expected to return the data
    // source rather than fail bean creation.
    DataSource unreachable = new DriverManagerDataSource( "jdbc:none:unreachable" );
    assertSame( unreachable, product( DataSourceInitializerFactoryBean.class, "dataSource", unreachable,
                                      "checkTableName", "item" ) );
  }

  @Test
  public void jasperReportCompilesAndFills() throws Exception
  {
    JasperReport report = product( JasperReportFactoryBean.class, "resource", "classpath:spring/report.jrxml" );
    Map<String, Object> params = new HashMap<String, Object>();
    params.put( "title", "Quarterly" );
    // JREmptyDataSource gives one empty record, so the title parameter alone fills the single
    // page.
    JasperPrint print = JasperFillManager.fillReport( report, params, new JREmptyDataSource() );
    assertEquals( 1, print.getPages().size() );
    assertEquals( "Quarterly", ( (JRPrintText) print.getPages().get( 0 ).getElements().get( 0 ) ).getFullText() );
  }

  /**
   * The interceptor is expected to fill this field from its Spring context with a StringBuilder
   * whose text is "hello from Spring".
   */
  public static class EjbTarget
  {
    @Autowired
    private StringBuilder greeting;
  }

  @Test
  public void ejbInterceptorAutowiresFromBeanRefContext() throws Exception
  {
    EjbTarget target = new EjbTarget();
    // The proxy answers getTarget with the target and returns null for every other method. This
    // includes proceed, so no real EJB call chain is needed.
    InvocationContext invocation = (InvocationContext) Proxy.newProxyInstance( getClass().getClassLoader(),
        new Class<?>[] { InvocationContext.class },
        ( proxy, method, args ) -> "getTarget".equals( method.getName() ) ? target : null );

    SimplylanceSpringBeanAutowiringInterceptor interceptor = new SimplylanceSpringBeanAutowiringInterceptor();
    // autowireBean injects the fields of the target and must run before the check. releaseBean is
    // then called on the same invocation.
    interceptor.autowireBean( invocation );
    assertEquals( "hello from Spring", target.greeting.toString() );
    interceptor.releaseBean( invocation );
  }

  private static GenericWebApplicationContext webContext()
  {
    // Resource paths are resolved under the classpath folder webapp. A new context is made on each
    // call because a context can be refreshed only once.
    return new GenericWebApplicationContext( new MockServletContext( "classpath:webapp" ) );
  }

  @Test
  public void servletContextManifestAndProperties()
  {
    // Without manifestPath a default manifest is read, and its Implementation-Title here is
    // "webapp".
    Manifest manifest = product( webContext(), ServletContextManifestFactoryBean.class );
    assertEquals( "webapp", manifest.getMainAttributes().getValue( "Implementation-Title" ) );
    manifest = product( webContext(), ServletContextManifestFactoryBean.class, "manifestPath", "/WEB-INF/build.mf" );
    assertEquals( "build", manifest.getMainAttributes().getValue( "Implementation-Title" ) );
    GenericWebApplicationContext ctx = webContext();
    // A missing manifest makes the factory produce null rather than fail, so getBean yields null.
    product( ctx, ServletContextManifestFactoryBean.class, "manifestPath", "/none.mf" );
    assertNull( ctx.getBean( "product" ) );

    Map<String, String> props = product( webContext(), ServletContextPropertiesFactoryBean.class,
                                         "propertiesPath", "/WEB-INF/app.properties" );
    // The Czech diacritics must come through unchanged from the properties file.
    assertEquals( "Příliš žluťoučký kůň", props.get( "greeting" ) );
    // A missing properties file, unlike a missing manifest, fails bean creation with an
    // IllegalStateException as its cause.
    BeanCreationException missing = assertThrows( BeanCreationException.class,
        () -> product( webContext(), ServletContextPropertiesFactoryBean.class, "propertiesPath", "/none" ) );
    assertTrue( missing.getCause() instanceof IllegalStateException );
  }
}
