package com.brarovel.jep.misc;

import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.strings.Concat;
import com.brarovel.jep.functions.strings.Left;
import com.brarovel.jep.functions.strings.Length;
import com.brarovel.jep.functions.strings.LowerCase;
import com.brarovel.jep.functions.strings.Mid;
import com.brarovel.jep.functions.strings.Right;
import com.brarovel.jep.functions.strings.Substring;
import com.brarovel.jep.functions.strings.Trim;
import com.brarovel.jep.functions.strings.UpperCase;

/** String functions.
 * <ul>
 * <li>left(s,n)	Left n characters of s.</li>
 * <li>right(s,n)	Right n characters of s.</li>
 * <li>mid(s,d,n)	n characters from s starting at d.</li>
 * <li>len(s)		Length of s.</li>
 * <li>lower(s)		s converted to lower case.</li>
 * <li>upper(s)		s converted to upper case.</li>
 * <li>trim(s)		s with leading and trailing whitespace removed.</li>
 * <li>concat(s1,s2)	Concatenates s1 and s2.</li>
 * </ul>
 * <div class="changed">
 * Note this also contains a trim function
 * .</div>
 * 
 * @see Concat
 * @see Left
 * @see Right
 * @see Length
 * @see LowerCase
 * @see Mid
 * @see UpperCase
 * @see Trim
 */
public class StringFunctionSet extends FunctionSet {
	private static final long serialVersionUID = 330L;
	/** Create the string functions. */
    public StringFunctionSet() {
        // Each name comes from the message bundle, so a locale can rename the function, and
        // putIfSet decides from that name whether it is registered at all.
        putIfSet(JepMessages.getString("StringFunctionSet.concat"), () -> new Concat()); //$NON-NLS-1$
        putIfSet(JepMessages.getString("StringFunctionSet.left"), () -> new Left()); //$NON-NLS-1$
        putIfSet(JepMessages.getString("StringFunctionSet.right"), () -> new Right()); //$NON-NLS-1$
        putIfSet(JepMessages.getString("StringFunctionSet.lower"), () -> new LowerCase()); //$NON-NLS-1$
        putIfSet(JepMessages.getString("StringFunctionSet.upper"), () -> new UpperCase()); //$NON-NLS-1$
        // The set also registers substr, which the class list above leaves out.
        putIfSet(JepMessages.getString("StringFunctionSet.substr"), () -> new Substring()); //$NON-NLS-1$
        putIfSet(JepMessages.getString("StringFunctionSet.len"), () -> new Length()); //$NON-NLS-1$
        putIfSet(JepMessages.getString("StringFunctionSet.mid"), () -> new Mid()); //$NON-NLS-1$
        // The supplier is only called when the name is set, so a function that is switched off is
        // never constructed.
        putIfSet(JepMessages.getString("StringFunctionSet.trim"), () -> new Trim()); //$NON-NLS-1$
    }

}
