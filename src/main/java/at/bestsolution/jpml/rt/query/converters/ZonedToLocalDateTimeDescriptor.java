/*
 * Publishes the ZonedDateTime-to-LocalDateTime converter as a TypeConverterDescriptor service. The
 * registry's dynamic reference then picks it up and files it under that class pair.
 */
package at.bestsolution.jpml.rt.query.converters;

import at.bestsolution.jpml.rt.query.TypeConverter;
import at.bestsolution.jpml.rt.query.TypeConverterDescriptor;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;

import org.osgi.service.component.annotations.Component;

@Component(service = TypeConverterDescriptor.class)
public class ZonedToLocalDateTimeDescriptor extends TypeConverterDescriptor<ZonedDateTime, LocalDateTime> {

	/**
	 * The component runtime builds the service through this no-argument constructor, which fixes
	 * the pair and creates its converter.
	 */
	public ZonedToLocalDateTimeDescriptor() {
		this(ZonedDateTime.class, LocalDateTime.class, new ZonedToLocalDateTimeConverter());
	}

	/**
	 * Passes the pair and converter straight to the base class, without checking that they match.
	 */
	public ZonedToLocalDateTimeDescriptor(Class<ZonedDateTime> fromType, Class<LocalDateTime> toType, TypeConverter<ZonedDateTime, LocalDateTime> converter) {
		super(fromType, toType, converter);
	}

}
