package com.brarovel.jep.configurableparser;

import com.brarovel.jep.JepMessages;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

/**
 * Iterator wrapper allowing an arbitrary lookahead.
 *
 * <p>
 * The next two tokens are held directly, further tokens requested by
 * {@link #lookahead(int)} are buffered in a queue. It does not advance until the
 * next token is consumed.  It also stores the previous token.
 * 
 * @param <E> The class of objects in the iterator.
 */
public class LookaheadNIterator<E> extends Lookahead2Iterator<E> {
	/**
	 * Lookahead 0 and 1 are held in next1 and nextnext1; lookahead n of 2 or more is queue element
	 * n-2.
	 */
	int N;
	
	/** Previous token */ 
	E prev1 = null;
	/** Next token */ 
	E next1 = null;
	/** Token after next */
	E nextnext1 = null;
	
	// excess lookahead
	final Queue<E> queue = new ArrayDeque<E>();
	
	/** The underlying iterator */
	Iterator<E> itt;

	/**
	 * Constructor
	 */
	public LookaheadNIterator(Iterator<E> itt) {
		super();
		this.itt = itt;
		// prime two elements
		if(this.itt.hasNext()) next1 = this.itt.next();
		if(this.itt.hasNext()) nextnext1 = this.itt.next();
	}

	@Override
	public void setInputIterator(Iterator<E> inputIterator) {
		this.itt = inputIterator;
		// Nothing read from the old iterator is kept.
		prev1 = next1 = nextnext1 = null;
		queue.clear();
		if(this.itt.hasNext()) next1 = this.itt.next();
		if(this.itt.hasNext()) nextnext1 = this.itt.next();
	}
	
	/** {@inheritDoc} */
	@Override
	public E peekNext() {
		return next1;
	}

	/** {@inheritDoc} */
	@Override
	public E nextnext() {
		return nextnext1;
	}

	/**
	 * Returns the token n places ahead, 0 being the next token.
	 * @return the token or null if the input has no such token
	 */
	public E lookahead(int n) {
		if(n==0) return peekNext();
		if(n==1) return nextnext();
		int k = n-2;
		int ql = queue.size();

		// extend the queue
		for(int cnt = k-ql+1;cnt>0;cnt--) { //   +1 as k=0 -> 1+, k=1 -> 2+
			// If the input runs out, the elements already read stay in the queue for later calls.
			if(!itt.hasNext()) 
				return null;
			final E e = itt.next();
			queue.add(e);
		}
		
		// retrieve the Kth on the queue
		Iterator<E> qit = queue.iterator();
		for(int i=0;i<k;i++) 
			qit.next();
		return qit.next();
	}

	
	
	/** {@inheritDoc} */
	@Override
	public E prev() {
		return prev1;
	}

	/** {@inheritDoc} */
	@Override
	public void consume() {
		prev1 = next1;
		next1 = nextnext1;
		// The queue holds elements that come before any still unread in itt, so it must be emptied
		// first to keep the order.
		if(!queue.isEmpty()) 
			nextnext1 = queue.remove();
		else if(itt.hasNext())
			nextnext1 = itt.next();
		else
			nextnext1 = null;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return JepMessages.getString("Lookahead2Iterator.next")+next1+JepMessages.getString("Lookahead2Iterator.nextnext")+nextnext1;
	}
	
}
