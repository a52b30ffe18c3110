// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base;

public class KeyValue<K, V> implements IKeyValue<K, V>
{
	public final K key;
	public final V value;

	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public static <K, V> KeyValue<K, V> of(K key, V value) { return new KeyValue<>(key, value); }

	@Override
	public K getKey() { return key; }

	@Override
	public V getValue() { return value; }

	@Override
	public String toString() { return key + "=" + value; }
}
