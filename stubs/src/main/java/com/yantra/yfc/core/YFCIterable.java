/* Stand-in for the host's foundation iterator: iterates a snapshot taken when it is made. */
package com.yantra.yfc.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YFCIterable<T> implements Iterator<T>, Iterable<T> {

	private final Iterator<T> items;

	public YFCIterable(List<T> items) {
		this.items = new ArrayList<>(items).iterator();
	}

	public boolean hasNext() {
		return items.hasNext();
	}

	public T next() {
		return items.next();
	}

	public Iterator<T> iterator() {
		return this;
	}
}
