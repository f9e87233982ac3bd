package com.brarovel.jep;

import java.util.Collection;
import java.util.List;

/**
 * An interface for a specialised Map between OperatorKeys and Operators.
 * The storage and retrieval of Operator objects is treated as an interface
 * Put Operators in while retrieving them by name or symbol.
 */
public interface OperatorTableI  extends JepComponent {

	/**
	 * Returns all the Operator that have the specified symbol.
	 * Note that some symbols such as + are used both in 
	 * infix form (SUM) and prefix form (UNARY SUM).
	 * 
	 * @param sym the symbol
	 * @return all operators with that symbol
	 */
	List<Operator> getOperatorsBySymbol(String sym); 
	
	/**
	 * Returns one of the operators identified by this name.
	 * Deprecated as Operators with the same name
	 * (but different key) are stored in different slots
	 * 
	 * @param name the name
	 * @return an Operator
	 */
	@Deprecated(since = "Jep 4.1")
	Operator getOperatorsByName(String name);

	/** 
	 * Returns the single Operator which has the given name.
	 */
	Operator  getOperatorByName(String name);
	
	/**
	 * Returns all the operators with the given name
	 * If more than one Operator has this name an 
	 * ArrayList of size > 1 will be returned.
	 * This may happen for the uminus and uplus operators.
	 * @param sym the name
	 * @return all operators with that name
	 */
	List<Operator> getAllOperatorsByName(String sym); 
	
	/**
	 * A read-only view of every registered operator. An operator may appear once per key, even
	 * when names repeat.
	 */
	Collection<Operator> getOperators();

	/**
	 * Each getter below returns the operator for one fixed role. The parser and printers can then
	 * find it without knowing its symbol or name.
	 */
	Operator getNop();

	Operator getAdd();

	Operator getSubtract();

	Operator getUMinus();

	Operator getUPlus();

	Operator getMultiply();

	Operator getDivide();

	Operator getMod();

	Operator getUDivide();

	Operator getPower();

	Operator getGT();

	Operator getLT();

	Operator getLE();

	Operator getGE();

	Operator getNE();

	Operator getEQ();

	Operator getAnd();

	Operator getOr();

	Operator getNot();

	Operator getAssign();
	
	Operator getDot();
	
	Operator getCross();

	/**
	 * PrintVisitor.init uses getList and getEle to install its default list and element print
	 * rules.
	 */
	Operator getList();

	Operator getEle();
	
	Operator getRange();
	
	/**
	 * Returns a table of the same kind, filled from a copy of this table's map.
	 */
	OperatorTableI shallowCopy();
}
