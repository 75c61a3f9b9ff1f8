/*
 * Maps each key to a list of values, keeping duplicates in insertion order.
 */
package com.cyvavia.superdog.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 存放集合
 */
public class Multimap<K, V> {

	private HashMap<K, List<V>> mStore = new HashMap<K, List<V>>();

	public List<V> getAll(K key) {
		List<V> values = mStore.get(key);
		if (values == null) {
			// A missing key yields an immutable empty list; a present key yields the stored list
			// itself, so changes to it alter the map.
			values = Collections.emptyList();
		}
		return values;
	}

	public void put(K key, V val) {
		List<V> curVals = mStore.get(key);
		if (curVals == null) {
			curVals = new ArrayList<V>(3);
			mStore.put(key, curVals);
		}
		curVals.add(val);
	}
}
