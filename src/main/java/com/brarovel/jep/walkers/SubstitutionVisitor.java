package com.brarovel.jep.walkers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

/** Substitutes the variable names with nodes.
 * Can be reused but for simple requirements the substitute methods are provided. 
 * <pre>
 * Jep jep = new Jep();
  Node node = jep.parse("a+1");
  Node node2 = new SubstitutionVisitor(jep).substitute(node, "a", jep.parse("b*c"));
 * </pre>
 */
public class SubstitutionVisitor extends GenericDoNothingVisitor<Void>  {

  private static final long serialVersionUID = 340L;
  /**
   * Set by each substitute call and read during the walk, so one instance must not run two
   * substitutions at the same time.
   */
  private String names[];
  private Node replacements[];
  protected Operator assign;
  protected final DeepCopyVisitor dcv;
  
  public SubstitutionVisitor(Jep j) {
    super();
    dcv = new DeepCopyVisitor(j);
    this.init(j);
  }
  
  /**
   * assign stays null until init is called, so call init before substituting equations.
   */
  public SubstitutionVisitor() {
    super();
    dcv = new DeepCopyVisitor();
  }
   
  @Override
  public void init(Jep jep) {
    super.init(jep);
    this.assign = ot.getAssign();
    dcv.init(jep);
  }
  
  /** Substitute name with replacement
   * 
   * @param tree initial tree
   * @param name name to replace
   * @param replacement expression
   * @return node with substitution
   * @throws ParseException on error
   */
  public Node substitute(Node tree, String name, Node replacement) throws ParseException {
    this.names = new String[]{name};
    this.replacements = new Node[]{replacement};
    return visit(tree,null);
  }
  
  /** Substitute using an equation of the form var=value
   * 
   * @param tree initial tree
   * @param substitutionEquation of the form var=value
   * @return node with substitution
   * @throws ParseException on error
   */
  public Node substitute(Node tree, Node substitutionEquation) throws ParseException  {
    // Short-circuit order matters: the cast in the third test is reached only after instanceof has
    // passed. The operator is compared by identity with the assignment operator found at init.
    if((substitutionEquation.jjtGetNumChildren()!=2) ||  
        !(substitutionEquation instanceof ASTOpNode) || 
        ((ASTOpNode)substitutionEquation).getOperator()!=assign) {
      throw new ParseException(JepMessages.getString("walkers.SubstitutionVisitor.SubstitutionEquationShouldBeOfTheForm")); //$NON-NLS-1$
    }
    
    Node var = substitutionEquation.jjtGetChild(0);
    
    if(!( var instanceof ASTVarNode)) {
      throw new ParseException(JepMessages.getString("walkers.SubstitutionVisitor.SubstitutionEquationShouldBeOfTheForm")); //$NON-NLS-1$
    }
    
    String name = ((ASTVarNode) var).getName();
    Node value = substitutionEquation.jjtGetChild(1);
    return substitute(tree,name,value);
   
  }

  /** Substitute using equations of the form var=value
   * 
   * @param tree initial tree
   * @param substitutionEquations the substitutions
   * @return node with substitution
   * @throws ParseException on error
   */
  public Node substitute(Node tree, Node substitutionEquations[]) throws ParseException  {
    String names[] = new String[substitutionEquations.length];
    Node values[] = new Node[substitutionEquations.length];
    
    // Every equation is checked before any substitution, so one bad equation throws without the
    // tree being walked.
    for(int i=0; i<substitutionEquations.length; ++i) {
      Node substitutionEquation = substitutionEquations[i];
      if((substitutionEquation.jjtGetNumChildren()!=2) ||  
          !(substitutionEquation instanceof ASTOpNode) || 
          ((ASTOpNode)substitutionEquation).getOperator()!=assign) {
        throw new ParseException(JepMessages.getString("walkers.SubstitutionVisitor.SubstitutionEquationShouldBeOfTheForm")); //$NON-NLS-1$
      }
      Node var = substitutionEquation.jjtGetChild(0);
      
      if(!( var instanceof ASTVarNode)) {
        throw new ParseException(JepMessages.getString("walkers.SubstitutionVisitor.SubstitutionEquationShouldBeOfTheForm")); //$NON-NLS-1$
      }
      names[i] = ((ASTVarNode) var).getName();
      values[i] = substitutionEquation.jjtGetChild(1);
    }
    return substitute(tree,names,values);
  }
  
  /** Substitute names[i] with replacements[i] for all i
   * 
   * @param tree initial tree
   * @param names names to replace
   * @param replacements expressions
   * @return node with substitution
   * @throws ParseException on error
   */
  public Node substitute(Node tree, String names[], Node replacements[]) throws ParseException {
    // names and replacements are parallel arrays. If replacements is shorter, a match on a name
    // past its end throws ArrayIndexOutOfBoundsException.
    this.names = names;
    this.replacements = replacements;
    return visit(tree,null);
  } 
  
  /** Substitute names[i] with values[i] for all i
   * 
   * @param tree initial tree
   * @param names names to replace
   * @param values objects to represent
   * @return node with substitution
   * @throws ParseException on error
   */
  public Node substitute(Node tree, String names[], Object values[]) throws ParseException {
    Node nodes[] = new Node[values.length];
    for(int i=0; i<values.length; ++i) {
      nodes[i] = nf.buildConstantNode(values[i]);
    }
    return substitute(tree, names, nodes);
  }
  
  public Node substitute(Node tree, String name, Object value) throws ParseException {
    return substitute(tree,name,nf.buildConstantNode(value));
  }

  /** Substitute names[i] with variables named values[i] for all i
   * 
   * @param tree initial tree
   * @param names names to replace
   * @param values names of the replacement variables
   * @return node with substitution
   * @throws ParseException on error
   */
  public Node substitute(Node tree, String names[], String values[]) throws ParseException {
    Node nodes[] = new Node[values.length];
    for(int i=0; i<values.length; ++i) {
      nodes[i] = nf.buildVariableNode(values[i]);
    }
    return substitute(tree, names, nodes);
  }


  @Override
  public Node visit(ASTVarNode var, Void o) throws ParseException {
    // With duplicate names the first match wins.
    for(int i=0; i<names.length; ++i) {
      if(names[i].equals(var.getName())) {
        // Each occurrence gets its own deep copy, so one replacement tree is never shared between
        // positions. The copy is not searched again, so substituting x with x+1 does not loop.
        return dcv.deepCopy(replacements[i]);
      }
    }
    // Unmatched variables are kept as they are, not copied.
    return var;
  }

}
