package com.brarovel.jep.configurableparser;

import com.brarovel.jep.JepMessages;

import java.util.Iterator;

/**
 * Iterator wrapper with a lookahead of two elements.
 * It does not advance until the next element is consumed, and it also holds the previous element.
 *
 * @param <E> The class of objects in the iterator.
 */
public class Lookahead2Iterator<E> {
	/** The underlying iterator */
	private Iterator<E> input;
	/** Previous element */
	private E prev = null;
	/** Next element */
	private E next = null;
	/** Element after next */
	private E nextnext = null;

	/**
	 * Constructor for subclasses which hold their own elements; reads nothing.
	 */
	protected Lookahead2Iterator() {
	}

	/**
	 * Creates the iterator and reads the first two elements.
	 * @param input the underlying iterator
	 */
	public Lookahead2Iterator(Iterator<E> input) {
		read(input);
	}

	private void read(Iterator<E> in) {
		input = in;
		// Cleared so that a new input has no previous element from the old one.
		prev = null;
		next = in.hasNext() ? in.next() : null;
		// With fewer than two elements the missing ones are null; a null element looks the same as
		// the end of input.
		nextnext = in.hasNext() ? in.next() : null;
	}

	/**
	 * Starts on a new input, reading its first two elements.
	 * @param inputIterator the new underlying iterator
	 */
	public void setInputIterator(Iterator<E> inputIterator) {
		read(inputIterator);
	}

	/**
	 * @return the next element, not consumed, or null at the end of input
	 */
	public E peekNext() {
		return next;
	}

	/**
	 * @return the element after the next, or null if there is none
	 */
	public E nextnext() {
		return nextnext;
	}

	/**
	 * @return the last element consumed, or null if none has been
	 */
	public E prev() {
		return prev;
	}

	/**
	 * Advances by one element.
	 */
	public void consume() {
		prev = next;
		next = nextnext;
		// At the end of input next and nextnext stay null, and prev becomes null after one more
		// consume.
		nextnext = input.hasNext() ? input.next() : null;
	}

	@Override
	public String toString() {
		return JepMessages.getString("Lookahead2Iterator.next") + next
				+ JepMessages.getString("Lookahead2Iterator.nextnext") + nextnext;
	}
}
