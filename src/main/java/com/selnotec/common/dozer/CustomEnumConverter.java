/*
 * Maps an enum value to the constant with the same name in another enum type, as a Dozer custom
 * converter. Both classes must be enums or a MappingException is thrown. A null source value gives
 * null. A name with no match in the destination enum also throws.
 */
package com.selnotec.common.dozer;

import org.dozer.CustomConverter;
import org.dozer.MappingException;

/**
 * {@link org.dozer.CustomConverter Custom converter} for Enum-to-Enum mapping.
 *
 * @see org.dozer.CustomConverter
 */
public class CustomEnumConverter
    implements CustomConverter
{
    @Override
    public Object convert( Object existingDestinationFieldValue, Object sourceFieldValue,
                           Class<?> destinationClass, Class<?> sourceClass )
    {
        // Both class checks run before the null check, so a null value with a non-enum class still
        // throws.
        if ( !destinationClass.isEnum() )
        {
            throw new MappingException( "Destination class must be an enum class." );
        }

        // This unchecked cast is only valid because the isEnum check above passed.
        Class<Enum<?>> destinationEnumClass = (Class<Enum<?>>) destinationClass;

        if ( !sourceClass.isEnum() )
        {
            throw new MappingException( "Source class must be an enum class." );
        }

        if ( sourceFieldValue == null )
        {
            return null;
        }

        // Matching uses name(), not ordinal, so constant order may differ: a source RED maps to
        // the destination RED wherever it is declared.
        String sourceEnumName = ( (Enum<?>) sourceFieldValue ).name();

        for ( Enum<?> enumValue : destinationEnumClass.getEnumConstants() )
        {
            if ( sourceEnumName.equals( enumValue.name() ) )
            {
                return enumValue;
            }
        }

        throw new MappingException( "Enum value named: " + sourceEnumName +
                                    " not found in destination enum class: " + destinationEnumClass.getName() );
    }
}
