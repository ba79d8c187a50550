/*
 * Thrown on a read of the wrong type and on a field write of a refused type.
 */
package support.values;

/** A value was read or written as a type that it is not. */
public class ValueException extends RuntimeException {
	public ValueException(String message) {
		super(message);
	}
}
