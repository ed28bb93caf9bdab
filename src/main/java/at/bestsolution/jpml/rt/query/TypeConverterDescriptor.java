/*
 * Bundles a converter with the source and target classes it handles, so the registry can index it
 * by that exact pair of classes.
 */
package at.bestsolution.jpml.rt.query;

public abstract class TypeConverterDescriptor<U,V> {
	public final Class<U> fromType;
	public final Class<V> toType;
	public final TypeConverter<U, V> converter;
	
	public TypeConverterDescriptor(Class<U> fromType, Class<V> toType, TypeConverter<U, V> converter) {
		this.fromType = fromType;
		this.toType = toType;
		this.converter = converter;
	}
}
