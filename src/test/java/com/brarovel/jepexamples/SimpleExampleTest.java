/*
 * Runs SimpleExample's main with System.out sent to a buffer and checks the single line it prints.
 */
package com.brarovel.jepexamples;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SimpleExampleTest {

	/** The example prints the value of x+1. */
	@Test
	void printsTheResult() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes sure the printed line is in the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			SimpleExample.main(new String[0]);
		} finally {
			// Restored in finally so later output goes back to the real console even if main
			// throws.
			System.setOut(old);
		}
		// The expected line ends with the platform's own line separator, matching what println
		// writes.
		assertEquals("x + 1 = 11.0" + System.lineSeparator(), out.toString());
	}
}
