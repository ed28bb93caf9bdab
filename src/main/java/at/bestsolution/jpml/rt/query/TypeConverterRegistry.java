/*
 * Keeps a lookup table of converters, one per exact source/target class pair, filled as descriptor
 * services come and go. The declarative-services runtime calls registerConverter for each
 * descriptor service and unregisterConverter when one leaves, and callers look converters up with
 * getConverter. All three methods lock on the same map, since bind, unbind and lookup calls can
 * arrive on different threads.
 */
package at.bestsolution.jpml.rt.query;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

@Component(service = TypeConverterRegistry.class)
public class TypeConverterRegistry {
	/**
	 * Also serves as the lock object, so it must never be reassigned.
	 */
	private Map<Key<?, ?>, TypeConverter<?,?>> converters = new HashMap<>();

	public TypeConverterRegistry() {
		
	}

	@Reference(cardinality = ReferenceCardinality.MULTIPLE, policy = ReferencePolicy.DYNAMIC, policyOption = ReferencePolicyOption.GREEDY)
	public <U, V> void registerConverter(TypeConverterDescriptor<U, V> descriptor) {
		synchronized (converters) {
			// A second descriptor for the same pair replaces the earlier converter.
			converters.put(new Key<>(descriptor.fromType, descriptor.toType), descriptor.converter);
		}
	}

	public <U, V> void unregisterConverter(TypeConverterDescriptor<U, V> descriptor) {
		synchronized (converters) {
			// Drops the pair only while it still holds this descriptor's converter.
			converters.remove(new Key<>(descriptor.fromType, descriptor.toType), descriptor.converter);
		}
	}
	
	@SuppressWarnings("unchecked")
	public <U,V> Optional<TypeConverter<U, V>> getConverter(Class<U> fromType, Class<V> toType) {
		synchronized (converters) {
			// A missing pair gives a null entry, which Class.cast passes through, so the Optional
			// is empty.
			return Optional.ofNullable(TypeConverter.class.cast(converters.get(new Key<>(fromType, toType))));
		}
	}


	/**
	 * Matches on class identity only, so a converter for a supertype is not found when asking with
	 * a subtype.
	 */
	private static class Key<U, V> {
		private final Class<U> fromType;
		private final Class<V> toType;

		public Key(Class<U> fromType, Class<V> toType) {
			this.fromType = fromType;
			this.toType = toType;
		}

		@Override
		public int hashCode() {
			return Objects.hash(fromType,toType);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			@SuppressWarnings("unchecked")
			Key other = (Key) obj;
			return Objects.equals(fromType, other.fromType) && Objects.equals(toType, other.toType);
		}
	}
}
