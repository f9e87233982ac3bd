/*
 * Routes parsed arithmetic and comparison operators to BigDecimal implementations that share one
 * MathContext and, optionally, a fixed scale. Each public constructor runs the parent constructor,
 * then setBDPfmcs creates the BD_ function objects and installs them on add, subtract, negate,
 * multiply, divide, mod, power, dot and cross, alongside BigDecRelational comparisons and the
 * logical operators; setMathContext then pushes the context to those objects. setBDPfmcs must run
 * before setMathContext or setAllowStrings, since both call methods on the BD_ fields and
 * setAllowStrings also casts the installed comparison functions. shallowCopy and setDecimalPlaces
 * work from the operators held in the table rather than the BD_ fields.
 */
package com.brarovel.jep.bigdecimal;

import com.brarovel.jep.EmptyOperatorTable;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable2;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.bigdecimal.functions.BigDecAdd;
import com.brarovel.jep.bigdecimal.functions.BigDecDiv;
import com.brarovel.jep.bigdecimal.functions.BigDecMod;
import com.brarovel.jep.bigdecimal.functions.BigDecMul;
import com.brarovel.jep.bigdecimal.functions.BigDecNegate;
import com.brarovel.jep.bigdecimal.functions.BigDecPow;
import com.brarovel.jep.bigdecimal.functions.BigDecRelational;
import com.brarovel.jep.bigdecimal.functions.BigDecSub;
import com.brarovel.jep.functions.Comparative;
import com.brarovel.jep.functions.Cross;
import com.brarovel.jep.functions.Dot;
import com.brarovel.jep.functions.LazyLogical;
import com.brarovel.jep.functions.Not;
import com.brarovel.jep.standard.StandardOperatorTable2;

import java.math.MathContext;
import java.util.Map;

public class BigDecOperatorTable extends StandardOperatorTable2 implements FixedPrecisionFunctionI {
	private static final long serialVersionUID = 300L;

	/**
	 * Context shared with the BD_ functions; change it through setMathContext so those functions
	 * receive the new value too.
	 */
	MathContext mc;

    // Operators that need MathContext
    BigDecAdd BD_ADD;
    BigDecSub BD_SUB;
    BigDecNegate BD_NEG;
    BigDecMul BD_MUL;
    BigDecDiv BD_DIV;
    BigDecMod BD_MOD;
    BigDecPow BD_POW;
    /**
     * Stays 0 for tables built without a scale argument; shallowCopy passes it on to the copy.
     */
    private int scale;

    public BigDecOperatorTable(MathContext mc) {
    	super();
        this.mc = mc;
        // setBDPfmcs must precede setMathContext, which calls methods on the BD_ fields and would
        // fail while they are null.
        setBDPfmcs();
        setMathContext(mc);
    }

    public BigDecOperatorTable(OperatorTable2 ops, MathContext mc) {
        super(ops);
        this.mc = mc;
        setBDPfmcs();
        setMathContext(mc);
    }

    /**
     * this(mc) runs first so the comparison functions exist before setAllowStrings casts them.
     */
    public BigDecOperatorTable(MathContext mc, boolean allowStrings) {
        this(mc);
        setAllowStrings(allowStrings);
    }

    /**
     * Builds no operator functions: the operators and their functions come from the given map, and
     * the BD_ fields stay unset.
     */
    protected BigDecOperatorTable(MathContext mc, Map<EmptyOperatorTable.OperatorKey,Operator> map) {
    	super(map);
    	this.mc = mc;
    }

    public BigDecOperatorTable(MathContext mc, int scale) {
    	super();
        this.mc = mc;
        this.scale = scale;
        setBDPfmcs(scale);
        setMathContext(mc);
    }

    public BigDecOperatorTable(OperatorTable2 ops, MathContext mc, int scale) {
        super(ops);
        this.mc = mc;
        this.scale = scale;
        setBDPfmcs(scale);
        setMathContext(mc);
    }

    public BigDecOperatorTable(MathContext mc, int scale, boolean allowStrings) {
        this(mc,scale);
        setAllowStrings(allowStrings);
    }

    protected BigDecOperatorTable(MathContext mc, int scale, Map<EmptyOperatorTable.OperatorKey,Operator> map) {
    	super(map);
    	this.mc = mc;
    	this.scale = scale;
    }

    @Override
	protected void setBasicPfmcs() {
    	//Do Nothing, so parent does not set PFMCs
    	//will be set later by setBDPfmcs/setBDPfmcs(scale)
    }

    /**
     * Whatever the parent installs for dot and cross is replaced by setBDPfmcs, which runs after
     * the parent constructor in each public constructor.
     */
    @Override
	protected void setSpecialPfmcs() {
    	//Still set the special PFMCs
    	super.setSpecialPfmcs();
    }

    /**
     * Each call makes new BD_ objects and installs them, so functions set earlier on these
     * operators, along with any string or scale settings they held, are dropped. Comparisons get
     * BigDecRelational, which setAllowStrings relies on when it casts.
     */
    protected void setBDPfmcs() {
        BD_ADD = new BigDecAdd(mc);
        BD_SUB = new BigDecSub(mc);
        BD_NEG = new BigDecNegate(mc);
        BD_MUL = new BigDecMul(mc);
        BD_DIV = new BigDecDiv(mc);
        BD_MOD = new BigDecMod(mc);
        BD_POW = new BigDecPow(mc);

        Operator op;

        op = this.getOperator(BasicOperators.GT);
        op.setPFMC(new BigDecRelational(Comparative.GT));

        op = this.getOperator(BasicOperators.LT);
        op.setPFMC(new BigDecRelational(Comparative.LT));

        op = this.getOperator(BasicOperators.EQ);
        op.setPFMC(new BigDecRelational(Comparative.EQ));

        op = this.getOperator(BasicOperators.LE);
        op.setPFMC(new BigDecRelational(Comparative.LE));

        op = this.getOperator(BasicOperators.GE);
        op.setPFMC(new BigDecRelational(Comparative.GE));

        op = this.getOperator(BasicOperators.NE);
        op.setPFMC(new BigDecRelational(Comparative.NE));

        op = this.getOperator(BasicOperators.AND);
        op.setPFMC(new LazyLogical(LazyLogical.AND));

        op = this.getOperator(BasicOperators.OR);
        op.setPFMC(new LazyLogical(LazyLogical.OR));

        op = this.getOperator(BasicOperators.NOT);
        op.setPFMC(new Not());

        getOperator(BasicOperators.ADD).setPFMC(BD_ADD);
        getOperator(BasicOperators.SUB).setPFMC(BD_SUB);
        getOperator(BasicOperators.NEG).setPFMC(BD_NEG);
        getOperator(BasicOperators.MUL).setPFMC(BD_MUL);
        getOperator(BasicOperators.DIV).setPFMC(BD_DIV);
        getOperator(BasicOperators.MOD).setPFMC(BD_MOD);
        getOperator(BasicOperators.POW).setPFMC(BD_POW);

        // Dot and cross receive the same add, subtract and multiply objects installed above, not
        // separate ones.
        getOperator(SpecialOperators.DOT).setPFMC(new Dot(BD_ADD, BD_MUL));
        getOperator(SpecialOperators.CROSS).setPFMC(new Cross(BD_SUB, BD_MUL));
    }

    //add scale factor
    protected void setBDPfmcs(int scale) {
        // Same as setBDPfmcs() except each arithmetic function is given the scale; comparisons and
        // logical operators take no scale.
        BD_ADD = new BigDecAdd(mc,scale);
        BD_SUB = new BigDecSub(mc,scale);
        BD_NEG = new BigDecNegate(mc,scale);
        BD_MUL = new BigDecMul(mc,scale);
        BD_DIV = new BigDecDiv(mc,scale);
        BD_MOD = new BigDecMod(mc,scale);
        BD_POW = new BigDecPow(mc,scale);

        Operator op;

        op = this.getOperator(BasicOperators.GT);
        op.setPFMC(new BigDecRelational(Comparative.GT));

        op = this.getOperator(BasicOperators.LT);
        op.setPFMC(new BigDecRelational(Comparative.LT));

        op = this.getOperator(BasicOperators.EQ);
        op.setPFMC(new BigDecRelational(Comparative.EQ));

        op = this.getOperator(BasicOperators.LE);
        op.setPFMC(new BigDecRelational(Comparative.LE));

        op = this.getOperator(BasicOperators.GE);
        op.setPFMC(new BigDecRelational(Comparative.GE));

        op = this.getOperator(BasicOperators.NE);
        op.setPFMC(new BigDecRelational(Comparative.NE));

        op = this.getOperator(BasicOperators.AND);
        op.setPFMC(new LazyLogical(LazyLogical.AND));

        op = this.getOperator(BasicOperators.OR);
        op.setPFMC(new LazyLogical(LazyLogical.OR));

        op = this.getOperator(BasicOperators.NOT);
        op.setPFMC(new Not());

        getOperator(BasicOperators.ADD).setPFMC(BD_ADD);
        getOperator(BasicOperators.SUB).setPFMC(BD_SUB);
        getOperator(BasicOperators.NEG).setPFMC(BD_NEG);
        getOperator(BasicOperators.MUL).setPFMC(BD_MUL);
        getOperator(BasicOperators.DIV).setPFMC(BD_DIV);
        getOperator(BasicOperators.MOD).setPFMC(BD_MOD);
        getOperator(BasicOperators.POW).setPFMC(BD_POW);

        getOperator(SpecialOperators.DOT).setPFMC(new Dot(BD_ADD, BD_MUL));
        getOperator(SpecialOperators.CROSS).setPFMC(new Cross(BD_SUB, BD_MUL));
    }

    public MathContext getMathContext() {
        return mc;
    }

    /**
     * Updates the stored context and each of the seven BD_ functions in place, without rebuilding
     * or reinstalling them.
     */
    public void setMathContext(MathContext mc) {
        this.mc = mc;

        BD_ADD.setMathContext(mc);
        BD_SUB.setMathContext(mc);
        BD_MUL.setMathContext(mc);
        BD_DIV.setMathContext(mc);
        BD_MOD.setMathContext(mc);
        BD_POW.setMathContext(mc);
        BD_NEG.setMathContext(mc);
    }

    /**
     * Casts each of the six comparison functions to BigDecRelational, so it throws
     * ClassCastException if another function has been set on one of them; of the arithmetic
     * functions only addition receives the flag.
     */
    public void setAllowStrings(boolean allowStrings){
        Operator op;
        op = this.getOperator(BasicOperators.EQ);
        ((BigDecRelational)op.getPFMC()).setAllowStrings(allowStrings);
        op = this.getOperator(BasicOperators.NE);
        ((BigDecRelational)op.getPFMC()).setAllowStrings(allowStrings);
        op = this.getOperator(BasicOperators.LE);
        ((BigDecRelational)op.getPFMC()).setAllowStrings(allowStrings);
        op = this.getOperator(BasicOperators.LT);
        ((BigDecRelational)op.getPFMC()).setAllowStrings(allowStrings);
        op = this.getOperator(BasicOperators.GE);
        ((BigDecRelational)op.getPFMC()).setAllowStrings(allowStrings);
        op = this.getOperator(BasicOperators.GT);
        ((BigDecRelational)op.getPFMC()).setAllowStrings(allowStrings);
        BD_ADD.setAllowStrings(allowStrings);
    }

    @Override
	public OperatorTableI shallowCopy() {
    	// The copy carries this table's mc and scale along with the operators returned by
    	// threadSafeMapCopy.
    	Map<EmptyOperatorTable.OperatorKey, Operator> op2map = this.threadSafeMapCopy();
    	return new BigDecOperatorTable(mc,scale,op2map);
    }

	@Override
	public void setDecimalPlaces(int dp) {
		this.scale=dp;

		// Passes dp to every operator function implementing FixedPrecisionFunctionI, updating
		// those objects in place; other functions are skipped. No number factory is touched here,
		// and BigDecNumberFactory keeps its own scale with its own setDecimalPlaces.
		for(Operator o: getOperators()) {
			if(o.getPFMC() instanceof FixedPrecisionFunctionI) {
				((FixedPrecisionFunctionI) o.getPFMC()).setDecimalPlaces(dp);
			}
		}
	}
	@Override
	public int getDecimalPlaces() {
		return scale;
	}

}
