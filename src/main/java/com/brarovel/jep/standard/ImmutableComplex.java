/*
 * Wraps the results of the complex arithmetic and elementary functions inherited from
 * Complex.NonPropagatingImmutableComplex in new ImmutableComplex objects, so callers holding this
 * type get this type back from every overridden operation. Each constructor passes straight to the
 * matching superclass constructor. polarValueOf builds a value from a modulus and an angle. Shared
 * constants for 0, 1, -1, i and -i are created once, when the class loads.
 */
package com.brarovel.jep.standard;

/**
 * This class extends Complex making the value immutable.
 * All operations result in a new object.
 * 
 */
public class ImmutableComplex extends Complex.NonPropagatingImmutableComplex {

  /**
   * For Serializable
   */
  private static final long serialVersionUID = 400L;
  
  /**
   * The constants are declared as Complex but hold ImmutableComplex instances, so callers can
   * reuse them without allocating; they must be cast to reach the narrower return types of the
   * overrides below.
   */
  public static final Complex U_ZERO = new ImmutableComplex(0.0);
  public static final Complex U_ONE = new ImmutableComplex(1.0);
  public static final Complex U_MINUS_ONE = new ImmutableComplex(-1.0);
  public static final Complex U_I = new ImmutableComplex(0.0,1.0);
  public static final Complex U_MINUS_I = new ImmutableComplex(0.0,-1.0);
  
  
  public ImmutableComplex() {
    super();
  }

  public ImmutableComplex(Complex c) {
    super(c);
  }
  
  public ImmutableComplex(double x, double y) {
    super(x, y);
  }

  public ImmutableComplex(double xa) { 
    super(xa);
  }
  
  public ImmutableComplex(Number n) {
    super(n);
  }

  /**
   * Converts both Numbers to double and sets x = abs·cos(angle), y = abs·sin(angle), with the
   * angle in radians as Math.cos expects; for abs 2 and angle π/2 the result is about (1.2e-16,
   * 2.0), because cos(π/2) is not exactly zero in floating point.
   */
  public static ImmutableComplex polarValueOf(Number abs, Number angle) {
    double rabs = abs.doubleValue();
    double rang = angle.doubleValue();
    return new ImmutableComplex(Math.cos(rang) * rabs, 
        Math.sin(rang) * rabs);
  }

  @Override
  public ImmutableComplex neg() {
    // Every override here follows one pattern: the superclass computes the value, and the result
    // is passed to the ImmutableComplex(Complex) constructor, which narrows the return type.
    return new ImmutableComplex(super.neg());
  }

  @Override
  public ImmutableComplex mul(double r) {
    return new ImmutableComplex(super.mul(r));
  }

  @Override
  public ImmutableComplex add(Complex b) {
    return new ImmutableComplex(super.add(b));
  }

  @Override
  public ImmutableComplex sub(Complex b) {
    return new ImmutableComplex(super.sub(b));
  }

  @Override
  public ImmutableComplex mul(Complex b) {
    return new ImmutableComplex(super.mul(b));
  }

  @Override
  public ImmutableComplex div(Complex b) {
    return new ImmutableComplex(super.div(b));
  }

  @Override
  public ImmutableComplex reciprocal() {
    return new ImmutableComplex(super.reciprocal());
  }

  /**
   * The three integer-power variants power, powerI and fastPower each delegate to their own
   * superclass method, so their results differ only as the superclass defines them.
   */
  @Override
  public ImmutableComplex power(int t) {
    return new ImmutableComplex(super.power(t));
  }

  @Override
  public ImmutableComplex powerI(int t) {
    return new ImmutableComplex(super.powerI(t));
  }

  @Override
  public ImmutableComplex fastPower(int t) {
    return new ImmutableComplex(super.fastPower(t));
  }

  /**
   * powerD and power(double) are wrapped separately because each overrides a distinct superclass
   * method.
   */
  @Override
  public ImmutableComplex powerD(double t) {
    return new ImmutableComplex(super.powerD(t));
  }

  @Override
  public ImmutableComplex power(double t) {
    return new ImmutableComplex(super.power(t));
  }

  @Override
  public ImmutableComplex power(Complex b) {
    return new ImmutableComplex(super.power(b));
  }


  @Override
  public ImmutableComplex conj() {
    return new ImmutableComplex(super.conj());
  }

  @Override
  public ImmutableComplex log() {
    return new ImmutableComplex(super.log());
  }

  @Override
  public ImmutableComplex sqrt() {
    return new ImmutableComplex(super.sqrt());
  }

  @Override
  public ImmutableComplex sin() {
    return new ImmutableComplex(super.sin());
  }

  @Override
  public ImmutableComplex cos() {
    return new ImmutableComplex(super.cos());
  }

  @Override
  public ImmutableComplex tan() {
    return new ImmutableComplex(super.tan());
  }

  @Override
  public ImmutableComplex asin() {
    return new ImmutableComplex(super.asin());
  }
  
  @Override
  public ImmutableComplex acos() {
    return new ImmutableComplex(super.acos());
  }

  @Override
  public ImmutableComplex atan() {
    return new ImmutableComplex(super.atan());
  }

  @Override
  public ImmutableComplex sinh() {
    return new ImmutableComplex(super.sinh());
  }

  @Override
  public ImmutableComplex cosh() {
    return new ImmutableComplex(super.cosh());
  }

  @Override
  public ImmutableComplex tanh() {
    return new ImmutableComplex(super.tanh());
  }

  @Override
  public ImmutableComplex asinh() {
    return new ImmutableComplex(super.asinh());
  }

  @Override
  public ImmutableComplex acosh() {
    return new ImmutableComplex(super.acosh());
  }


  /**
   * The final override keeps the same wrapping pattern, so no method inherited from this set
   * returns the plain superclass type.
   */
  @Override
  public ImmutableComplex atanh() {
    return new ImmutableComplex(super.atanh());
  }

  
  
}
