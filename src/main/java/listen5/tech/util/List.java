package listen5.tech.util;

import java.util.ArrayList;

/**
 * An untyped list with the capitalised method names its callers use; Get returns Object, so
 * callers cast.
 */
public class List {
	private final ArrayList<Object> items = new ArrayList<Object>();

	public void Add(Object item) {
		items.add(item);
	}

	public Object Get(int index) {
		return items.get(index);
	}

	public void Set(int index, Object item) {
		items.set(index, item);
	}

	public void Insert(int index, Object item) {
		items.add(index, item);
	}

	public int IndexOf(Object item) {
		return items.indexOf(item);
	}

	public int GetCount() {
		return items.size();
	}

	public void Clear() {
		items.clear();
	}
}
