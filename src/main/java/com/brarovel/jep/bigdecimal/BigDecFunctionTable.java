/*
 * Builds a function table whose numeric functions work on BigDecimal values, registering each one
 * through addFunctionIfSet under a name read from the message bundle. The math context and scale
 * are kept in fields so that setMathContext and setDecimalPlaces can push new settings into
 * functions already in the table, and shallowCopy carries both into the copy. A negative scale
 * means no fixed number of decimal places, and the single-argument constructor leaves it at -1.
 */
package com.brarovel.jep.bigdecimal;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.bigdecimal.functions.BigDecAbs;
import com.brarovel.jep.bigdecimal.functions.BigDecAdd;
import com.brarovel.jep.bigdecimal.functions.BigDecDiv;
import com.brarovel.jep.bigdecimal.functions.BigDecRound;
import com.brarovel.jep.bigdecimal.functions.BigDecRoundSigFig;
import com.brarovel.jep.bigdecimal.functions.BigDecSignum;
import com.brarovel.jep.bigdecimal.functions.BigDecTieBreakComparative;
import com.brarovel.jep.bigdecimal.functions.BigDecVSum;
import com.brarovel.jep.functions.Average;
import com.brarovel.jep.functions.Comparative;
import com.brarovel.jep.functions.Count;
import com.brarovel.jep.functions.If;
import com.brarovel.jep.functions.MinMax;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Map;

/**
 * BigDecimal version of the standard function table.
 */
public class BigDecFunctionTable extends FunctionTable implements FixedPrecisionFunctionI {

	private static final long serialVersionUID = 300L;
	protected MathContext mc;
	/** Number of decimal places, negative when no fixed scale is used */
	protected int scale = -1;

	// generally interesting analytic functions
	public BigDecFunctionTable(MathContext mc) {
		this.mc=mc;
		
		// Each entry is passed as a supplier rather than a built object; the lambdas capture the
		// constructor's mc argument, so later changes to the context must go through
		// setMathContext.
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.if"),()->new If());
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.abs"),()->new BigDecAbs(mc));

		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.signum"),()->new BigDecSignum());
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.sum"),()->new BigDecAdd(mc));

		// Min and max are built the same way and differ only in the comparison passed, LT for min
		// and GT for max.
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.min"),
				()->new MinMax(new BigDecTieBreakComparative(Comparative.LT)));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.max"),
				()->new MinMax(new BigDecTieBreakComparative(Comparative.GT)));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.avg"),
				()->new Average(new BigDecAdd(mc),new BigDecDiv(mc)));
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.vsum"),()->new BigDecVSum(mc));
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.count"),()->new Count());
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.round"),()->new BigDecRound());
		// The four rounding entries differ only in RoundingMode; under HALF_EVEN, for example, 2.5
		// rounds to 2 and 3.5 rounds to 4, while CEILING and FLOOR always round up and down
		// respectively.
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.rint"),()->new BigDecRound(RoundingMode.HALF_EVEN));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.ceil"),()->new BigDecRound(RoundingMode.CEILING));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.floor"),()->new BigDecRound(RoundingMode.FLOOR));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.roundsf"),()->new BigDecRoundSigFig(RoundingMode.HALF_UP));
	}


	// generally interesting analytic functions
	public BigDecFunctionTable(MathContext mc, int dp) {
		this.mc = mc;
		this.scale = dp;
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.if"),()->new If());
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.abs"),()->new BigDecAbs(mc,dp));
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.signum"),()->new BigDecSignum(dp));
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.sum"),()->new BigDecAdd(mc,dp));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.vsum"),()->new BigDecVSum(mc,dp));
		// Only the divider gets the decimal places here; the adder keeps the unscaled form, so
		// rounding to dp happens at the final division.
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.avg"),()->new Average(new BigDecAdd(mc),new BigDecDiv(mc,dp)));
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.min"),()->new MinMax(new BigDecTieBreakComparative(Comparative.LT)));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.max"),()->new MinMax(new BigDecTieBreakComparative(Comparative.GT)));	
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.count"),()->new Count());
		
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.round"),()->new BigDecRound(null,dp));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.rint"),()->new BigDecRound(RoundingMode.HALF_EVEN,dp));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.ceil"),()->new BigDecRound(RoundingMode.CEILING,dp));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.floor"),()->new BigDecRound(RoundingMode.FLOOR,dp));
		addFunctionIfSet(JepMessages.getString("BigDecFunctionTable.roundsf"),()->new BigDecRoundSigFig(RoundingMode.HALF_UP,dp));
	}
	
	
	protected BigDecFunctionTable(MathContext mc,
			Map<String,PostfixMathCommandI> cp) {
		// The function map comes from the caller; shallowCopy sets the copy's scale.
		super(cp);
		this.mc = mc;
	}
	
	public MathContext getMathContext() {
		return mc;
	}
	
	public void setMathContext(MathContext mc) {
		this.mc = mc;
		// Only functions still registered under these names with exactly these types are updated;
		// an entry replaced by another class is left unchanged, and the rounding functions are not
		// touched at all.
		if(getFunction(JepMessages.getString("BigDecFunctionTable.abs")) instanceof BigDecAbs abs) 
			abs.setMathContext(mc);
		
		if(getFunction(JepMessages.getString("BigDecFunctionTable.sum")) instanceof BigDecAdd add) 
			add.setMathContext(mc);

		if(getFunction(JepMessages.getString("BigDecFunctionTable.vsum")) instanceof BigDecVSum vsum) 
			vsum.setMathContext(mc);
		
		// The average is rebuilt rather than updated in place, so the new adder and divider both
		// pick up the new context.
		if(getFunction(JepMessages.getString("BigDecFunctionTable.avg")) != null) {
			// The stored scale picks the divider: with scale 2 the divider is built with 2 decimal
			// places, and with the default -1 it is built without a scale.
			if(scale>=0)
				addFunction(JepMessages.getString("BigDecFunctionTable.avg"),new Average(new BigDecAdd(mc),new BigDecDiv(mc,scale)));
			else
				addFunction(JepMessages.getString("BigDecFunctionTable.avg"),new Average(new BigDecAdd(mc),new BigDecDiv(mc)));
		}
	}
	
	@Override
	public FunctionTable shallowCopy() {
		// The copy gets a thread-safe copy of the function map and this table's scale.
		Map<String,PostfixMathCommandI> h=threadSafeMapCopy();
		BigDecFunctionTable ft = new BigDecFunctionTable(mc,h);
		// The scale is assigned after construction because the protected constructor leaves it at
		// -1.
		ft.scale = scale;
		return ft;
	}
	
	@Override
	public void setDecimalPlaces(int dp) {
		// The scale is stored first so that setMathContext, called later, rebuilds the average
		// with this scale.
		this.scale = dp;
		// go through list and update where necessary
		for(Map.Entry<String,PostfixMathCommandI> e: entrySet()) {
			PostfixMathCommandI pmc = e.getValue();
			// An Average found under any name is replaced by a new one stored under the avg name,
			// since its divider cannot be changed in place; every other function that accepts
			// decimal places is updated directly.
			if(pmc instanceof Average) {
				addFunction(JepMessages.getString("BigDecFunctionTable.avg"),
						new Average(new BigDecAdd(mc),new BigDecDiv(mc,dp)));
			} else if(pmc instanceof FixedPrecisionFunctionI fp) {
				fp.setDecimalPlaces(dp);
			}
		}

	}

	@Override
	public int getDecimalPlaces() {
		return scale;
	}


}
