package util.collect;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Copy on write: add builds a new list and swaps the reference under the lock. An iterator already
 * handed out keeps walking its old list and never sees later items.
 */
public final class SynchronizedList<T> implements Iterable<T> {
	/**
	 * Determines how two elements are compared to each other.
	 */
	public enum CompareMode {
		/**
		 * Elements are compared by {@link Object#equals(Object)}.
		 */
		EQUALITY,

		/**
		 * Elements are compared by their reference.
		 */
		IDENTITY
	}

	public final Object lock;
	public List<? extends T> items;
	public final CompareMode compareMode;


	public SynchronizedList() {
		super();

		// This constructor always compares by equals.
		this.compareMode = CompareMode.EQUALITY;
		this.lock = new Object();
		this.items = kotlin.collections.EmptyList.INSTANCE;
	}


	/**
	 * Adds the given item to this list.
	 *
	 * @param item The item to add
	 * @return {@code true} if the item wasn't included in the list and has therefore
	 * been added, {@code false} otherwise.
	 */
	public final boolean add(T item) {
		synchronized (this.lock) {
			// Duplicates, judged by compareMode, are refused. Each add scans and copies the whole
			// list, so it takes linear time.
			if (this.contains(this.items, item)) {
				return false;
			}

			List<T> list = new LinkedList<>(this.items);
			list.add(item);

			this.items = list;
		}

		return true;
	}

	/**
	 * Checks if the given item is contained in the given list.
	 *
	 * @param list The list to check
	 * @param item The given item
	 * @return {@code true} if the list contains the item, {@code false} otherwise
	 */
	public final boolean contains(Iterable<? extends T> list, T item) {
		for (T i : list) {
			if (this.areEqual(i, item)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Compares two elements with each other based on {@link #compareMode}.
	 *
	 * @param left The left element
	 * @param right The right element
	 * @return {@code true} when the elements match based on the comparison, {@code false} otherwise
	 */
	public final boolean areEqual(T left, T right) {
		// Null matches only null, so equals is never called on a null left element.
		if (left == null) {
			return right == null;
		}
		else if (right == null) {
			return false;
		}

		boolean areEqual;

		switch (this.compareMode) {
			case EQUALITY:
				areEqual = kotlin.jvm.internal.Intrinsics.areEqual(left, right);
				break;

			case IDENTITY:
				areEqual = (left == right);
				break;

			default:
				throw new kotlin.NoWhenBranchMatchedException();
		}

		return areEqual;
	}


	@SuppressWarnings("unchecked")
	@Override
	public Iterator<T> iterator() {
		synchronized (this.lock) {
			// The lock covers only reading the reference. Iteration then proceeds outside it on a
			// list that add never modifies.
			return (Iterator<T>) this.items.iterator();
		}
	}
}
