/*
 * Exercises DozerHelper and CustomEnumConverter against a Dozer mapper configured in code. Color
 * and Colour declare the same constants in opposite order, so a correct result proves that enums
 * are mapped by constant name, not by ordinal. Shade lacks GREEN so that a missing name can be
 * provoked. helper() registers the converter only for the color field; name is copied by Dozer's
 * default property mapping.
 */
package com.selnotec.common.dozer;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.dozer.MappingException;
import org.dozer.loader.api.BeanMappingBuilder;
import org.dozer.loader.api.FieldsMappingOptions;
import org.junit.Test;

public class DozerTest
{
  public enum Color { RED, GREEN }
  /**
   * The order is reversed on purpose: mapping by ordinal would turn Color.GREEN (ordinal 1) into
   * Colour.RED.
   */
  public enum Colour { GREEN, RED }
  public enum Shade { RED }

  public static class Source
  {
    private Color color;
    private String name;
    public Color getColor() { return color; }
    public void setColor( Color color ) { this.color = color; }
    public String getName() { return name; }
    public void setName( String name ) { this.name = name; }
  }

  public static class Dest
  {
    private Colour color;
    private String name;
    public Colour getColor() { return color; }
    public void setColor( Colour color ) { this.color = color; }
    public String getName() { return name; }
    public void setName( String name ) { this.name = name; }
  }

  private static Source source( Color color, String name )
  {
    Source s = new Source();
    s.setColor( color );
    s.setName( name );
    return s;
  }

  private static DozerHelper helper()
  {
    DozerBeanMapper mapper = new DozerBeanMapper();
    mapper.addMapping( new BeanMappingBuilder()
    {
      @Override
      protected void configure()
      {
        // Fields with the same name on both sides still need an explicit entry so that the custom
        // converter is applied to them.
        mapping( Source.class, Dest.class ).fields( "color", "color",
            FieldsMappingOptions.customConverter( CustomEnumConverter.class ) );
      }
    } );
    return new DozerHelper( mapper );
  }

  @Test
  public void mapsEnumByNameThroughHelper()
  {
    DozerHelper helper = helper();

    Dest dest = helper.map( source( Color.GREEN, "a" ), Dest.class );
    assertEquals( Colour.GREEN, dest.getColor() );
    assertEquals( "a", dest.getName() );

    Dest existing = new Dest();
    // Mapping into an existing object returns that same instance, filled in place.
    assertSame( existing, helper.map( source( Color.RED, "b" ), existing ) );
    assertEquals( Colour.RED, existing.getColor() );

    // The list overload maps each element in turn and keeps their order.
    List<Dest> list = helper.map( Arrays.asList( source( Color.RED, "x" ), source( Color.GREEN, "y" ) ), Dest.class );
    assertEquals( Colour.RED, list.get( 0 ).getColor() );
    assertEquals( "y", list.get( 1 ).getName() );
  }

  @Test
  public void converterRejectsMissingNameAndNonEnum()
  {
    CustomEnumConverter converter = new CustomEnumConverter();
    // Arguments follow Dozer's convert(existingDestinationValue, sourceValue, destinationClass,
    // sourceClass). GREEN has no match in Shade, a String destination is not an enum, and a String
    // source is refused even though its text names a Shade constant. A null source yields null.
    assertThrows( MappingException.class, () -> converter.convert( null, Color.GREEN, Shade.class, Color.class ) );
    assertThrows( MappingException.class, () -> converter.convert( null, Color.RED, String.class, Color.class ) );
    assertThrows( MappingException.class, () -> converter.convert( null, "RED", Shade.class, String.class ) );
    assertNull( converter.convert( null, null, Shade.class, Color.class ) );
  }
}
