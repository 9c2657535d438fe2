package com.selnotec.common.web.stripes.i18n;

import com.selnotec.common.i18n.CurrencyCode;
import com.selnotec.common.i18n.I18n;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Simple JSP tag that renders the given currency amount using the {@link com.selnotec.common.i18n.I18n#formatPrice}
 * method.
 */
public class FormatPriceTag
    extends SimpleTagSupport
{
  ////////////////////////////
  // Instance member variables
  ////////////////////////////

  /** Amount to format. */
  private double amount;

  /** Code of the currency. */
  private CurrencyCode currencyCode;

  /** Number of fraction digits. */
  private int fractionDigits;

  /** Flag indicating whether to use the long format. */
  private boolean useLongFormat;


  ////////////////////////////
  // Class public methods
  ////////////////////////////

  /**
   * Sets the amount to format.
   *
   * @param amount Amount to format.
   */
  public void setAmount( double amount )
  {
    this.amount = amount;
  }

  /**
   * Sets the code of the currency.
   *
   * @param currencyCode Currency code.
   */
  public void setCurrencyCode( CurrencyCode currencyCode )
  {
    this.currencyCode = currencyCode;
  }

  /**
   * Sets the number of fraction digits.
   *
   * @param fractionDigits Number of fraction digits.
   */
  public void setFractionDigits( int fractionDigits )
  {
    this.fractionDigits = fractionDigits;
  }

  /**
   * Sets the flag indicating whether to use the long format.
   *
   * @param useLongFormat Flag indicating whether to use the long format.
   */
  public void setUseLongFormat( boolean useLongFormat )
  {
    this.useLongFormat = useLongFormat;
  }

  @Override
  public void doTag()
      throws JspException, IOException
  {
    // The cast assumes the tag runs inside a JSP page; the locale comes from the request's
    // Accept-Language header via the servlet API, not from any Stripes locale picker.
    PageContext pageCtx = ( PageContext ) getJspContext();
    Locale locale = pageCtx.getRequest().getLocale();

    // A new I18n is built on every tag invocation, so nothing locale-specific is cached between
    // uses.
    I18n i18n = new I18n( locale );

    // The fields keep their Java defaults when an attribute is omitted: amount 0.0, fractionDigits
    // 0, useLongFormat false and currencyCode null.
    String result = useLongFormat ?
                    i18n.formatPriceLong( amount, currencyCode, fractionDigits ) :
                    i18n.formatPrice( amount, currencyCode, fractionDigits );

    // The text is written as returned, without HTML escaping.
    pageCtx.getOut().write( result );
  }
}
