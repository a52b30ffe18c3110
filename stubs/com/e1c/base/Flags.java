// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base;

/** A set of bits with an int id; combined sets are new instances of the same class. */
public class Flags<T extends Flags<T>>
{
	public final int id;

	public Flags(int id) { this.id = id; }

	public T or(Flags<?> other) { return or(other.id); }

	/** A new instance of this class, made through its (int) constructor, with the bits of both. */
	@SuppressWarnings("unchecked")
	public T or(int bits) {
		try {
			return (T)getClass().getConstructor(int.class).newInstance(id | bits);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(getClass() + " needs a public (int) constructor", e);
		}
	}

	/** Every bit of {@code other} is set here. */
	public boolean hasExact(Flags<?> other) { return (id & other.id) == other.id; }

	/** Every bit of {@code other} is set here. */
	public boolean hasAll(Flags<?> other) { return (id & other.id) == other.id; }

	@Override
	public String toString() { return getClass().getSimpleName() + "(" + id + ")"; }
}
