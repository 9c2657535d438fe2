package com.selnotec.common.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;
import com.selnotec.common.DateTimeUtils;
import com.selnotec.common.text.StringUtils;
import com.selnotec.common.type.enums.IntEnum;
import com.selnotec.common.type.enums.StringEnum;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * A Jackson-based JSON serializer.
 * </p>
 *
 */
public class JacksonJsonSerializer implements JsonSerializer {

  // logging
  private static final Logger log = LoggerFactory.getLogger( JacksonJsonSerializer.class );

  // instance data
  private ObjectMapper objectMapper = new ObjectMapper();

  /**
   * Creates a new {@code JacksonJsonSerializer} instance.
   */
  @SuppressWarnings( "deprecation" )
  public JacksonJsonSerializer() {
    // use getters of collection and map properties when there are no setters
    objectMapper.configure( MapperFeature.USE_GETTERS_AS_SETTERS, true );

    // disable automatic Jackson auto-detection rules for getters starting with "is"
    objectMapper.configure( MapperFeature.AUTO_DETECT_IS_GETTERS, false );

    // indent the JSON output
    objectMapper.configure( SerializationFeature.INDENT_OUTPUT, true );

    // do not write dates as timestamps
    objectMapper.configure( SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false );

    // do not serialize null properties
    objectMapper.setSerializationInclusion( JsonInclude.Include.NON_NULL );

    // do not serialize map entries with null values
    objectMapper.configure( SerializationFeature.WRITE_NULL_MAP_VALUES, false );

    // do not fail when serializing beans without properties
    objectMapper.configure( SerializationFeature.FAIL_ON_EMPTY_BEANS, false );

    // Jackson annotations take precedence, JAXB annotations are used as a fallback
    AnnotationIntrospector primaryIntrospector = new JacksonAnnotationIntrospector();
    // The JAXB introspector is built from this mapper's type factory, so the mapper must exist
    // before it.
    AnnotationIntrospector secondaryIntrospector = new JaxbAnnotationIntrospector( objectMapper.getTypeFactory() );

    // Pair order decides precedence: the first introspector wins and the second is consulted only
    // where the first finds nothing.
    AnnotationIntrospector introspector = new AnnotationIntrospectorPair( primaryIntrospector, secondaryIntrospector );
    objectMapper.setAnnotationIntrospector( introspector );

    // module which will contain the custom serializers
    SimpleModule module = new SimpleModule( getClass().getSimpleName(), Version.unknownVersion() );

    // Both hooks run from the constructor, before any subclass field initializers have run.
    // Overrides must not rely on subclass instance fields.
    registerCoreSerializers( module, objectMapper );
    // Custom serializers are added after the core ones, so a subclass registering the same type
    // replaces the core serializer.
    registerCustomSerializers( module, objectMapper );

    // The module is registered only after both hooks have filled it. Serializers added to it
    // afterwards are not picked up by this mapper.
    objectMapper.registerModule( module );
  }

  /**
   * Registers selected Jackson serializers.
   *
   * @param module       module.
   * @param objectMapper object mapper.
   */
  protected void registerCoreSerializers( SimpleModule module, ObjectMapper objectMapper ) {
    // java.util.Date serializer - writes the date as a dashed yyyy-MM-dd string
    module.addSerializer( Date.class, new com.fasterxml.jackson.databind.JsonSerializer<Date>() {
      @Override
      public void serialize( Date value, JsonGenerator jgen, SerializerProvider provider )
          throws IOException {
        // Only the date part is written, so the time of day is dropped from every Date.
        jgen.writeString( DateTimeUtils.formatDashedDateYYYYMMDD( value ) );
      }
    } );

    // java.util.Calendar serializer - writes the calendar as an ISO-8601 timestamp
    module.addSerializer( Calendar.class, new com.fasterxml.jackson.databind.JsonSerializer<Calendar>() {
      @Override
      public void serialize( Calendar value, JsonGenerator jgen, SerializerProvider provider )
          throws IOException {
        // This uses the calendar's own time zone rather than a fixed one, so the offset recorded
        // in the Calendar is preserved.
        jgen.writeString( DateTimeUtils.formatTimestampIso8601( value.getTimeInMillis(), value.getTimeZone(), true ) );
      }
    } );

    // {@link IntEnum} serializer - writes the enum's int value
    module.addSerializer( IntEnum.class, new com.fasterxml.jackson.databind.JsonSerializer<IntEnum>() {
      @Override
      public void serialize( IntEnum value, JsonGenerator jgen, SerializerProvider provider )
          throws IOException {
        // Any type implementing IntEnum is written as its numeric value, not as its constant name.
        jgen.writeNumber( value.getValue() );
      }
    } );

    // {@link StringEnum} serializer - writes the enum's string value
    module.addSerializer( StringEnum.class, new com.fasterxml.jackson.databind.JsonSerializer<StringEnum>() {
      @Override
      public void serialize( StringEnum value, JsonGenerator jgen, SerializerProvider provider )
          throws IOException {
        // Any type implementing StringEnum is written as its string value, not as its constant
        // name.
        jgen.writeString( value.getValue() );
      }
    } );

    // JsonSnippet serializer - writes the snippet as raw JSON, or null if the snippet is blank
    module.addSerializer( JsonSnippet.class, new com.fasterxml.jackson.databind.JsonSerializer<JsonSnippet>() {
      @Override
      public void serialize( JsonSnippet value, JsonGenerator jgen, SerializerProvider provider )
          throws IOException {
        // A null, empty or whitespace-only snippet becomes JSON null.
        if ( StringUtils.isBlank( value.getSnippet() ) ) {
          jgen.writeNull();
        }
        else {
          // The snippet is written verbatim without parsing, so its text must already be valid
          // JSON.
          jgen.writeRawValue( value.getSnippet() );
        }
      }
    } );
  }

  /**
   * Hook for subclasses to register additional custom serializers.
   *
   * @param module       module.
   * @param objectMapper object mapper.
   */
  protected void registerCustomSerializers( SimpleModule module, ObjectMapper objectMapper ) {
  }

  @Override
  public String serializeObject( Object object ) {
    try {
      return objectMapper.writeValueAsString( object );
    }
    catch ( IOException e ) {
      // The message embeds the object's toString(), which runs again while building the error.
      throw new JsonSerializerException( "Error serializing object: " + object + " to JSON.", e );
    }
  }

  @Override
  public <T> T deserializeObject( String json, Class<T> valueType ) {
    try {
      return objectMapper.readValue( json, valueType );
    }
    catch ( IOException e ) {
      // The whole JSON input is copied into the exception message.
      throw new JsonSerializerException( "Error deserializing JSON: " + json + " to " + valueType.getName() + " instance.", e );
    }
  }
}
