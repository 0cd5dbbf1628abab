package com.lemon.play.goai.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Factories for the collections the game uses.
 */
public final class GoSets {

	private GoSets() {
	}

	public static List newList() {
		return new ArrayList();
	}

	public static Set newSet() {
		return new HashSet();
	}

	public static List newSizedList(int size) {
		return new ArrayList(size);
	}

	public static Map newLookupMap(int size) {
		return new HashMap(size);
	}

	/**
	 * Keeps insertion order, so written SGF keeps the order in which properties were added.
	 */
	public static Map newPropertyMap(int size) {
		return new LinkedHashMap(size);
	}
}
