package com.brarovel.jep.walkers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.parser.Node.HookKey;
import com.brarovel.jep.standard.Complex;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/** 
 * Set up so than expression tree can be serialized.
 * The structure of the expression is written in a dedicated
 * byte-tagged format, while constants of unknown type and
 * hooks are written as objects.
 * <p>A simplified version of the node structure is as a post-fix
 * stack. This is because the postfix tree walks the deeper nodes first.
 * It is thus only necessary to consider the number of children
 * to build the tree structure.</p>
 * <pre>
 * SerializableExpression se = new SerializableExpression(node);
 * </pre>
 * SerializableExpression is an Externalizable and so the normal ObjectInput and
 * ObjectOutput streams can be used to save and retrieve it.
 * The method toNode is used to reconstruct a Node given a
 * suitably configured Jep to generate the nodes.
 * <pre>
 * ObjectOutput oos = ...;
 * se.writeExternal(oos);
 * ObjectInput ois = ...;
 * SerializableExpression se2 = new SerializableExpression();
 * se2.readExternal(ois);
 * Jep jep = new Jep();
 * Node node = se2.toNode(jep);
 * </pre>
 */
public class SerializableExpression extends PostfixTreeWalker implements  Externalizable {

  /**
   * Externalizable streams still carry and check this id, so changing it makes earlier streams
   * unreadable.
   */
  private static final long serialVersionUID = 300L;

  /**
   * Holds a list of the elements
   * Used when the SerializableExpression is build to hold elements
   */
  private final List<Element> list = new ArrayList<>(); 
  
  
  // terminates the list of elements in the stream
  private static final byte END = -1;
  
  /**
   * The tag values are part of the stream format, so renumbering any of them breaks reading of
   * streams already written. END is negative so it cannot clash with a tag.
   */
  private static final byte VAR = 1;
  private static final byte FUN = 2;
  private static final byte OP  = 3;
  
  private static final byte BOOLEAN = 4;
  private static final byte BYTE = 5;
  private static final byte CHAR = 6;
  private static final byte SHORT = 7;
  private static final byte INT = 8;
  private static final byte LONG = 9;
  private static final byte FLOAT = 10;
  private static final byte DOUBLE = 11;
  private static final byte STRING = 12;
  private static final byte COMPLEX = 13;
  private static final byte OBJECT = 14;
  
  /**
   * HOOKS never starts an element. It is written only right after an element and is attached to
   * that element.
   */
  private static final byte HOOKS = 15;
  
  /**
   * Construct a representing of this node.
   * Must be walked using this walker
   * @param node to walk
   * @throws JepException on error
   */
  public SerializableExpression(Node node) throws JepException {
    // The walker visits children before their parent, so the list ends up in postfix order, and
    // each element records its child count so toNode can rebuild the tree. Example: a+1 gives
    // Variable a, Constant 1, Operator + with 2 operands.
    this.walk(node);
  }
  
  /**
   * Public no-argument constructor required by Externalizable; the instance is filled by
   * readExternal.
   */
  public SerializableExpression() {
    
  }
  
  /**
   * Rebuilds the tree with the given jep's node factory, function table and operator table, so
   * these must know every name in the list. Each element pops its children and pushes one node;
   * for a+1 the stack size goes 1, 2, 1.
   */
  public final Node toNode(Jep jep) throws JepException {
    Stack<Node> stack = new Stack<>();
    for(Element element: list) {
      element.extract(stack, jep);
    }
    // An empty list, or one that leaves several roots, fails here. Too few nodes for an element's
    // children fails earlier, when pop throws EmptyStackException.
    if(stack.size()!=1) {
      throw new JepException(
          MessageFormat.format(JepMessages.getString("walkers.SerializableExpression.StackCorruptedSizeN"), //$NON-NLS-1$
              stack.size()));
    }
    return stack.pop();
  }
  
  /**
   * Format: each element as a tag byte and its data, optionally followed by a HOOKS record, then
   * END.
   */
  @Override
  public final void writeExternal(ObjectOutput out) throws IOException {
    for(Element element: list) {
      element.write(out);
    }
    out.writeByte(END);
  }
  
  @Override
  public final void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Elements are appended to whatever the list already holds, so read into a fresh instance.
    while(true) {
      byte n = in.readByte();
      switch (n) {
      case END:               return;
      
      case BOOLEAN:  {
        Boolean b = in.readBoolean();
        list.add(new SerializableExpression.Constant(b));
        continue;
      }
      
      case BYTE: {
        Byte b = in.readByte();
        list.add(new SerializableExpression.Constant(b));
        continue;
      }
      
      case CHAR: {
        Character c = in.readChar();
        list.add(new SerializableExpression.Constant(c));
        continue;
      }
      
      case SHORT: {
        Short s = in.readShort();
        list.add(new SerializableExpression.Constant(s));
        continue;
      }
      
      case INT: {
        Integer i = in.readInt();
        list.add(new SerializableExpression.Constant(i));
        continue;
      }
      
      case LONG: {
        Long l = in.readLong();
        list.add(new SerializableExpression.Constant(l));
        continue;
      }
      
      case FLOAT:  {
        Float f = in.readFloat();
        list.add(new SerializableExpression.Constant(f));
        continue;
      }
      
      case DOUBLE: {
        Double d = in.readDouble();
        list.add(new SerializableExpression.Constant(d));
        continue;
      }
      
      case STRING: {
        String s = in.readUTF();
        list.add(new SerializableExpression.Constant(s));
        continue;
      }
      
      case COMPLEX: {
        double re = in.readDouble();
        double im = in.readDouble();
        Complex c = new Complex(re, im);
        list.add(new SerializableExpression.Constant(c));
        continue;
      }
      
      case OBJECT          : {
        Object o = in.readObject();
        list.add(new SerializableExpression.Constant(o));
        continue;
      }
      
      case VAR             : {
        String name = in.readUTF();
        list.add(new SerializableExpression.Variable(name));
        continue;
      }
      case FUN               : {
        String name = in.readUTF();
        int nargs = in.readInt();
        list.add(new SerializableExpression.Function(name, nargs));
        continue;
      }
      case OP                : {
        String name = in.readUTF();
        int nargs = in.readInt();
        list.add(new SerializableExpression.Operator(name, nargs));
        continue;
      }
      
      case HOOKS        : {
        // A HOOKS record must follow the element it belongs to. As the first record the list is
        // empty and list.get(-1) throws IndexOutOfBoundsException.
        list.get(list.size()-1).addHooks(readHooks(in));
        continue;
      }
      
        
      } // end switch 
    }   //end loop
  }

  private Map<HookKey,Object> getHooks(Node node) {
    Collection<HookKey> keys = node.hookKeys();
    // Null rather than an empty map, so writeHooks writes no HOOKS record for nodes without hooks.
    if(keys.size() == 0) return null;
    // A new map, so later setHook calls on the node do not change what was recorded at walk time.
    Map<HookKey,Object> hooks = new HashMap<>();
    for(HookKey key: keys) {
      Object o = node.getHook(key);
      hooks.put(key, o);
    }
    return hooks; 
  }
  
  private static void addAllHooks(Node node, Map<HookKey,Object> hooks) {
    // Null means the element had no hooks.
    if(hooks==null) return;
    for(Map.Entry<HookKey, Object> entry: hooks.entrySet()) {
      node.setHook(entry.getKey(), entry.getValue());
    }
  }
  
  
  @Override
  protected void visit(ASTFunNode node, int nc, int depth) {
    Function fun = new Function(node.getName(),nc);
    fun.addHooks(getHooks(node));
    list.add(fun);
  }

  @Override
  protected void visit(ASTOpNode node, int nc, int depth) {
    Operator op = new Operator(node.getName(), nc);
    op.addHooks(getHooks(node));
    list.add(op);
  }

  @Override
  protected void visit(ASTVarNode node, int nc, int depth) {
    Variable var = new Variable(node.getName());
    var.addHooks(getHooks(node));
    list.add(var);
  }

  @Override
  protected void visit(ASTConstant node, int nc, int depth) {
    Constant c =new Constant(node.getValue());
    c.addHooks(getHooks(node));
    list.add(c);
  }

  /**
   * Read-only iterator over the elements.
   * @return iterator of elements
   */
  public Iterator<Element> iterator() {
    // The view's iterator rejects remove, so callers cannot change the element list through it.
    return Collections.unmodifiableList(list).iterator();
  }
  
  /**
   * Writes the data as an object. For use with {@link #readHooks}
   * @param out output stream
   * @param hooks hook map
   * @throws IOException on error
   */
  public static void writeHooks(ObjectOutput out, Map<HookKey, Object> hooks) throws IOException {
    // Nothing is written for null, so the reader sees the next element tag or END.
    if(hooks==null) return;
    out.writeByte(HOOKS);
    // Written with standard object serialization, so the map's keys and values must be
    // Serializable or a NotSerializableException is thrown.
    out.writeObject(hooks);
  }
  
  /**
   * Reads the data from the current position.
   * Does not check that the element is a hooks element.
   * Reads it as an object and then casts it.
   * For use with {@link #writeHooks}.
   * @param in input stream
   * @return the hook map
   * @throws IOException on error
   * @throws ClassNotFoundException if the map's classes cannot be found
   */
  @SuppressWarnings("unchecked")
  private Map<HookKey,Object> readHooks(ObjectInput in) throws IOException, ClassNotFoundException {
    // The generic cast is unchecked. Only a non-Map object fails here, with ClassCastException;
    // wrong key or value types surface later.
    return (Map<HookKey,Object>) in.readObject();
  }

  /** List the string representation of the elements.
   * @return a list of the elements in String form.
   */  
  @Override
  public String toString() {
    return list.toString();
  }
  
  /**
   * Abstract interface implemented by all elements.
   */
  public static interface Element {
    /**
     * Add the behaviour to the stack
     * @param stack stack to manipulate
     * @param jep contains environment
     * @throws ParseException on error
     */
    void extract(Stack<Node> stack, Jep jep) throws ParseException;
    
    /**
     * Add the hooks to the node
     * @param hooks to add
     */
    void addHooks(Map<HookKey,Object> hooks);
    
    /**Write to stream
     * 
     * @param out stream
     * @throws IOException on error
     */
    void write(ObjectOutput out) throws IOException;
  }
  
  /**
   * Represents a constant.
   */
  public static class Constant implements Element {
    final Object value;
    Map<HookKey,Object> hooks = null;
    Constant(Object value) {this.value=value;}
    public void addHooks(Map<HookKey,Object> hooks) {
      this.hooks = hooks;
    }
    @Override
    public void extract(Stack<Node> stack, Jep jep) throws ParseException {
      ASTConstant cnode = jep.getNodeFactory().buildConstantNode(value);
      addAllHooks(cnode, hooks);
      stack.push(cnode);
    }
    @Override
    public void write(ObjectOutput out) throws IOException {
      // Wrapper types, Complex and String get compact tagged forms. Anything else goes through
      // writeObject under OBJECT and must be Serializable.
      if(value instanceof Double) {
        out.writeByte(DOUBLE);
        out.writeDouble((Double) value);
      } else if(value instanceof Boolean) {
        out.writeByte(BOOLEAN);
        out.writeBoolean((Boolean) value);
      } else if(value instanceof Byte) {
        out.writeByte(BYTE);
        out.writeByte((Byte) value);
      } else if(value instanceof Character) {
        out.writeByte(CHAR);
        out.writeChar((Character) value);
      } else if(value instanceof Short) {
        out.writeByte(SHORT);
        out.writeShort((Short) value);
      } else if(value instanceof Integer) {
        out.writeByte(INT);
        out.writeInt((Integer) value);
      } else if(value instanceof Long) {
        out.writeByte(LONG);
        out.writeLong((Long) value);
      } else if(value instanceof Float) {
        out.writeByte(FLOAT);
        out.writeFloat((Float) value);
      } else if(value instanceof Complex) {
        out.writeByte(COMPLEX);
        Complex c = (Complex) value;
        out.writeDouble(c.re());
        out.writeDouble(c.im());
      } else if(value instanceof String) {
        out.writeByte(STRING);
        // writeUTF accepts at most 65535 encoded bytes, so longer strings, and equally long names
        // in the other elements, throw UTFDataFormatException.
        out.writeUTF((String) value);
      } else {
        out.writeByte(OBJECT);
        out.writeObject(value);
      }
      // Hooks follow the value so readExternal can attach them to this element.
      writeHooks(out, hooks);
    }
    /** Get the value of the constant
     * @return the object representing the constant
     */
    public Object getValue() {return value;}
    
    @Override
    public String toString() {
      return MessageFormat.format(JepMessages.getString("walkers.SerializableExpression.Constant"), value); //$NON-NLS-1$
    }
  }

  /**
   * represents a variable.
   */
  public static class Variable implements Element {
    final String name;
    Map<HookKey,Object> hooks = null;
    Variable(String name) {this.name=name;}
    @Override
    public void addHooks(Map<HookKey,Object> hooks) {
      this.hooks = hooks;
    }
    @Override
    public void extract(Stack<Node> stack, Jep jep) throws ParseException {
      ASTVarNode vnode = jep.getNodeFactory().buildVariableNodeCheckUndeclared(name);
      addAllHooks(vnode, hooks);
      stack.push(vnode);
    }
    @Override
    public void write(ObjectOutput out) throws IOException {
      out.writeByte(VAR);
      out.writeUTF(name);
      writeHooks(out, hooks);
    }
    /** Get the name of the variable.
     * @return the name of the variable
     */    
    public String getName() {return name;}
    @Override
    public String toString() {
      return MessageFormat.format(JepMessages.getString("walkers.SerializableExpression.Variable"), name); //$NON-NLS-1$
    }
  }

  /**
   * represents a function.
   */  
  public static class Function implements Element {
    final String name;
    final int nargs;
    Map<HookKey,Object> hooks = null;
    Function(String name, int nargs) {this.name=name; this.nargs=nargs;}
    @Override
    public void addHooks(Map<HookKey,Object> hooks) {
      this.hooks = hooks;
    }
    @Override
    public void extract(Stack<Node> stack, Jep jep) throws ParseException {
      Node[] children = new Node[nargs];
      // Popping from the last child backwards restores the original order: with a then b on the
      // stack and nargs 2, children becomes {a, b}.
      for(int i=nargs-1; i>=0; --i) {
        children[i]=stack.pop();
      }
      // Only the name is stored; the function is resolved in the reading jep's function table.
      com.brarovel.jep.PostfixMathCommandI cmd = 
        jep.getFunctionTable().getFunction(name);
      ASTFunNode fnode = jep.getNodeFactory().buildFunctionNode(name, cmd, children);
      addAllHooks(fnode, hooks);
      stack.push(fnode);
    }
    @Override
    public void write(ObjectOutput out) throws IOException {
      out.writeByte(FUN);
      out.writeUTF(name);
      out.writeInt(nargs);
      writeHooks(out, hooks);
    }
    /** Get the name of the function.
     * @return the name of the function
     */
    public String getName() {return name;}
    /** Get the number of arguemnts for the function
     * @return the number of arguments
     */    
    public int getNargs() {return nargs;}
    @Override
    public String toString() {
      return MessageFormat.format(JepMessages.getString("walkers.SerializableExpression.Function"), name, nargs); //$NON-NLS-1$
    }
  }

  /**
   * represents an operator node.
   */  
  public static class Operator implements Element {
    final String name;
    final int nargs;
    Map<HookKey,Object> hooks = null;
    Operator(String name, int nargs) {this.name=name; this.nargs=nargs;}
    @Override
    public void addHooks(Map<HookKey,Object> hooks) {
      this.hooks = hooks;
    }
    @Override
    public void extract(Stack<Node> stack, Jep jep) throws ParseException {
      Node[] children = new Node[nargs];
      for(int i=nargs-1; i>=0; --i) {
        children[i]=stack.pop();
      }
      // Only the operator name is stored; the operator is resolved in the reading jep's operator
      // table.
      com.brarovel.jep.Operator op = jep.getOperatorTable().getOperatorByName(name);
      ASTOpNode opnode = jep.getNodeFactory().buildOperatorNode(op, children);
      addAllHooks(opnode, hooks);
      stack.push(opnode);
    }
    @Override
    public void write(ObjectOutput out) throws IOException {
      out.writeByte(OP);
      out.writeUTF(name);
      out.writeInt(nargs);
      writeHooks(out, hooks);
    }
    /** Get the name of the operator.
     * @return the name of the operator
     */
    public String getName() {return name;}
    /** Get the number of operands for the operator
     * @return the number of operands
     */    
    public int getNargs() {return nargs;}
    @Override
    public String toString() {
      return MessageFormat.format(JepMessages.getString("walkers.SerializableExpression.Operator"), name, nargs); //$NON-NLS-1$
    }
  }

}
