package at.bestsolution.jpml.rt.query.converters;

import at.bestsolution.jpml.rt.query.TypeConverter;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;

public class ZonedToLocalDateTimeConverter implements TypeConverter<ZonedDateTime, LocalDateTime> {
	@Override
	public LocalDateTime convert(ZonedDateTime value) {
		// Uses the value's own zone, so the local fields equal the zoned value's wall-clock
		// fields; null passes through.
		return value == null ? null : LocalDateTime.ofInstant(value.toInstant(), value.getZone());
	}
}
