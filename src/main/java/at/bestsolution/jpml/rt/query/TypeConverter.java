/*
 * Contract for turning one value of type U into a value of type V.
 */
package at.bestsolution.jpml.rt.query;

public interface TypeConverter<U,V> {
	public V convert(U value);
}
