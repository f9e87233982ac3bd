package com.brarovel.jep.standard;

import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.Power;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.NumberFormat;

/**
 * Simple class to implement Complex numbers.
 */
public class Complex implements Serializable {

  /**
   * Version number for serialization.
   */
  private static final long serialVersionUID = 300L;

  /**
   * real component.
   */
  private double re;

  /**
   * imaginary component.
   */
  private double im;

  /**
   * Create a (mutable) {@code Complex} object with value 0.
   */
  public Complex() {
    re = 0;
    im = 0;
  }

  /**
   * Create a (mutable) {@code Complex} object with the specified real value.
   * 
   * @param re the real component
   */
  public Complex(double re) {
    this.re = re;
    this.im = 0;
  }

  /**
   * Create a (mutable) {@code Complex} object made from a {@code Number}
   * 
   * @param n the number
   */
  public Complex(java.lang.Number n) {
    this.re = n.doubleValue();
    this.im = 0;
  }

  /**
   * Create a (mutable) {@code Complex} value from an existing
   * {@code Complex} constant.
   * 
   * @param src the Complex value to copy
   */
  public Complex(Complex src) {
    this.re = src.re;
    this.im = src.im;
  }

  /**
   * Create a (mutable) {@code Complex} object with the specified values.
   * 
   * @param re the real component
   * @param im the imaginary component
   */
  public Complex(double re, double im) {
    this.re = re;
    this.im = im;
  }

  /**
   * Get the real component.
   * 
   * @return the real component
   */
  public double re() {
    return re;
  }

  /**
   * Get the imaginary component.
   * 
   * @return the imaginary component
   */
  public double im() {
    return im;
  }

  /**
   * Set the real component. Only works for mutable constants.
   * 
   * @param re the real component
   */
  public void setRe(double re) {
    this.re = re;
  }

  /**
   * Set the imaginary component. Only works for mutable constants.
   * 
   * @param im the imaginary component
   */
  public void setIm(double im) {
    this.im = im;
  }

  /**
   * Sets both the real and imaginary component. Only works for mutable
   * constants.
   * 
   * @param re the real component
   * @param im the imaginary component
   */
  public void set(double re, double im) {
    this.re = re;
    this.im = im;
  }

  /**
   * Set the value of this {@code Complex} object from the supplied
   * {@code Complex} constant.
   * 
   * @param src the source value
   */
  public void set(Complex src) {
    this.re = src.re;
    this.im = src.im;
  }

  /**
   * Tests for equality with tolerance.
   * 
   * @param b the object to compare to
   * @param tolerance the tolerance
   * @return a boolean true is sqrt(({@link #re()} - b
   *         {@link #re()})^2+({@link #im()} - b {@link #im()})^2) <= tolerance
   */

  public boolean equals(Complex b, double tolerance) {
    double a = this.re() - b.re();
    double aa = a * a;
    a = this.im() - b.im();
    double ba = a * a;
    double diff = tolerance * tolerance;
    return aa + ba <= diff;
  }

  /**
   * Exact equality test.
   * 
   * @param b re value to compare to
   * @return a boolean
   */
  public boolean eq(Complex b) {
    return (this.re() == b.re()) && this.im() == b.im();
  }

  /**
   * Exact equality test.
   * 
   * @param obj the object to compare to
   * @return a boolean true is this object equals the obj object
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Complex))
      return false;
    Complex that = (Complex) obj;
    return Double.doubleToLongBits(this.re) == Double.doubleToLongBits(that.re)
        && Double.doubleToLongBits(this.im) == Double.doubleToLongBits(that.im);
  }

  /**
   * Hash code consistent with {@link #equals(Object)}.
   */
  @Override
  public int hashCode() {
    int ret = 17;
    long bits = Double.doubleToLongBits(re);
    ret = 37 * ret + (int) (bits ^ (bits >> 32));
    bits = Double.doubleToLongBits(im);
    ret = 37 * ret + (int) (bits ^ (bits >> 32));
    return ret;
  }

  /**
   * Get the string representation.
   * 
   * @return the string representation
   */
  @Override
  public String toString() {
    return MessageFormat.format(
        JepMessages.getString("standard.Complex.ToStringFormat"),
        Double.toString(re), Double.toString(im));
  }

  /**
   * String representation.
   * 
   * @param useIAsImaginaryUnit use I
   * @param wrapPolar wrap in brackets
   * @return the String representation
   */
  public String toString(boolean useIAsImaginaryUnit, boolean wrapPolar) {
    if (useIAsImaginaryUnit) {
      if (wrapPolar) {
        if (im == 0 && re >= 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringBracketsRealWithI"),
              Double.toString(re), Double.toString(im));
        }
        if (im == 0 && re < 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringBracketsNegRealWithI"),
              Double.toString(-re), Double.toString(im));
        }
        if (re == 0 && im > 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringBracketsImaginaryWithI"),
              Double.toString(re), Double.toString(im));
        }
        if (re == 0 && im < 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringBracketsImaginaryWithNegI"),
              Double.toString(re), Double.toString(-im));
        }
        if (im >= 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringBracketsWithI"),
              Double.toString(re), Double.toString(im));
        }
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringBracketsWithNegI"),
            Double.toString(re), Double.toString(-im));
      } else { // wrapPolar false
        if (im == 0 && re >= 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringNoBracketsRealWithI"),
              Double.toString(re), Double.toString(im));
        }
        if (im == 0 && re < 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringNoBracketsNegRealWithI"),
              Double.toString(-re), Double.toString(im));
        }
        if (re == 0 && im > 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringNoBracketsImaginaryWithI"),
              Double.toString(re), Double.toString(im));
        }
        if (re == 0 && im < 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringNoBracketsImaginaryWithNegI"),
              Double.toString(re), Double.toString(-im));
        }
        if (im >= 0) {
          return MessageFormat.format(
              JepMessages.getString("standard.Complex.ToStringNoBracketsWithI"),
              Double.toString(re), Double.toString(im));
        }
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringNoBracketsWithNegI"),
            Double.toString(re), Double.toString(-im));
      }
    } else { // useIAsImaginaryUnit false
      return toString();
    }
  }

  /**
   * String representation with format.
   * 
   * @param nf the number format instance
   * @return the String representation
   */
  public String toString(NumberFormat nf) {
    return MessageFormat.format(
        JepMessages.getString("standard.Complex.ToStringWithNumberFormat"),
        nf.format(re), nf.format(im));
  }

  /**
   * String representation with format.
   * 
   * @param nf the number format instance
   * @param wrapPolar wrap in brackets
   * @return the String representation
   */
  public String toString(NumberFormat nf, boolean wrapPolar) {

    if (wrapPolar) {
      if (re >= 0 && im == 0) {
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringBracketsRealWithI"),
            nf.format(re), nf.format(im));
      }
      if (re < 0 && im == 0) {
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringBracketsNegRealWithI"),
            nf.format(-re), nf.format(im));
      }
      if (re == 0 && im > 0) {
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringBracketsImaginaryWithI"),
            nf.format(re), nf.format(im));
      }
      if (re == 0 && im < 0) {
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringBracketsImaginaryWithNegI"),
            nf.format(re), nf.format(-im));
      }
      if (im >= 0) {
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringBracketsWithI"),
            nf.format(re), nf.format(im));
      }
      return MessageFormat.format(
          JepMessages.getString("standard.Complex.ToStringBracketsWithNegI"),
          nf.format(re), nf.format(-im));
    } else {
      if (re >= 0 && im == 0) {
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringNoBracketsRealWithI"),
            nf.format(re), nf.format(im));
      }
      if (re < 0 && im == 0) {
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringNoBracketsNegRealWithI"),
            nf.format(-re), nf.format(im));
      }
      if (re == 0) {
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringNoBracketsImaginaryWithI"),
            nf.format(re), nf.format(im));
      }
      if (im >= 0) {
        return MessageFormat.format(
            JepMessages.getString("standard.Complex.ToStringNoBracketsWithI"),
            nf.format(re), nf.format(im));
      }
      return MessageFormat.format(
          JepMessages.getString("standard.Complex.ToStringNoBracketsWithNegI"),
          nf.format(re), nf.format(-im));
    }
  }

  /**
   * Check if either real or imaginary parts are infinite.
   * 
   * @return a boolean True if either real or imaginary parts are infinite
   */
  public boolean isInfinite() {
    if (Double.isInfinite(re) || Double.isInfinite(im))
      return true;
    return false;
  }

  /**
   * Check if either real or imaginary parts are NaN.
   * 
   * @return a boolean True if either real or imaginary parts are NaN
   */
  public boolean isNaN() {
    if (Double.isNaN(re) || Double.isNaN(im))
      return true;
    return false;
  }

  /**
   * Get the absolute value.
   * 
   * @return the absolute value
   */
  public double abs() {
    return Math.hypot(re, im);
  }

  /**
   * Get the absolute value squared.
   *
   * @return re*re+im*im
   */
  public double abs2() {
    return re*re+im*im;
  }

  /**
   * Get the argument value.
   * 
   * @return the argument
   */
  public double arg() {
    return Math.atan2(im, re);
  }

  /**
   * Negate this.
   * 
   * @return the negative of this
   */
  public Complex neg() {
    return new Complex(-re, -im);
  }

  /**
   * multiply by a double.
   * 
   * @param d the double to multiply by
   * @return this*d
   */
  public Complex mul(double d) {
    return new Complex(re * d, im * d);
  }

  /**
   * Add.
   * 
   * @param b the complex-like value to add
   * @return this+b
   */
  public Complex add(Complex b) {
    return new Complex(re + b.re, im + b.im);
  }

  /**
   * Subtract.
   * 
   * @param b the complex value to subtract
   * @return this-b
   */
  public Complex sub(Complex b) {
    return new Complex(re - b.re, im - b.im);
  }

  /**
   * Multiply.
   * 
   * @param b the complex value to multiply by
   * @return this*b
   */
  public Complex mul(Complex b) {
    return new Complex(re * b.re - im * b.im, im * b.re
            + re * b.im);
  }

  /**
   * Divide.
   * 
   * @param b the complex value to divide by
   * @return this/b on a new object
   */
  public Complex div(Complex b) {
    double newre, newim;
    // Smith's method: dividing through by the larger component of b keeps r within [-1, 1], so
    // b.re*b.re + b.im*b.im is never formed and cannot overflow. For example, (1+2i)/(3+4i) gives
    // r = 4/3, den = 4 + 0.75*3 = 6.25, result 0.44+0.08i. When b is zero, both branches divide 0
    // by 0 and the result is NaN.
    if (Math.abs(b.re) >= Math.abs(b.im)) {
      // divide numerator and denominator by b.re
      double r = b.im / b.re;
      double den = b.re + r * b.im;
      newre = (re + r * im) / den;
      newim = (im - r * re) / den;
    } else {
      // divide numerator and denominator by b.im
      double r = b.re / b.im;
      double den = b.im + r * b.re;
      newre = (r * re + im) / den;
      newim = (r * im - re) / den;
    }
    return new Complex(newre, newim);
  }

  /**
   * reciprocal.
   * 
   * @return 1/this
   */
  public Complex reciprocal() {
    double newre, newim;
    // Same scaling as div with a numerator of 1. For example, 3+4i takes this branch with r = 4/3
    // and den = 6.25, giving 0.12-0.16i. When this is zero, the result is NaN.
    if (Math.abs(re) >= Math.abs(im)) {
      // divide numerator and denominator by re
      double r = im / re;
      double den = re + r * im;
      newre = 1.0 / den;
      newim = -r / den;
    } else {
      // divide numerator and denominator by im
      double r = re / im;
      double den = im + r * re;
      newre = r / den;
      newim = -1.0 / den;
    }
    return new Complex(newre, newim);
  }

  /**
   * Power equal to integer.
   * 
   * @param i the power
   * @return this<sup>i</sup>
   */
  public Complex power(int i) {
    // purely imaginary
    if (re == 0) {
      // Negative exponents invert a positive power, because i^k for k<0 and |im|^k are both
      // handled through the sign of k. For example, (2i)^-2 gives abs = 0.25, and i%4 == -2
      // selects -0.25.
      double abs = i >= 0 ? Power.power(im, i) : 1.0 / Power.power(im, -i);

      // Java's % keeps the sign of the dividend, so negative exponents land on -1, -2 or -3. These
      // are paired with the positive residues they match modulo 4, and that makes the default case
      // unreachable.
      switch (i % 4) {
        case 0:
          return new Complex(abs);
        case 1:
        case -3:
          return new Complex(0, abs);
        case 2:
        case -2:
          return new Complex(-abs);
        case 3:
        case -1:
          return new Complex(0, -abs);
        default:
          throw new IllegalStateException("bad mod " + i + "%4=" + (i % 4));
      }

    }
    // A purely real base keeps a real result for every integer power. This covers negative re, for
    // example (-2)^3 = -8, with no angle rounding.
    if (im == 0) {
      double abs = i >= 0 ? Power.power(re, i) : 1.0 / Power.power(re, -i);
      return new Complex(abs);
    }

    if (i == 0)
      return ONE;
    // Exponents in [-8, 8] use the repeated multiplications in fastPower. Larger exponents go
    // through polar form, where rounding error does not grow with the number of multiplications.
    if (i >= -8 && i <= 8)
      return fastPower(i);
    return powerI(i);
  }

  /**
   * Power equal to integer.
   * 
   * @param n the power
   * @return this<sup>n</sup>
   */
  public Complex powerI(int n) {
    // purely imaginary
    if (0 == re) {
      // Unlike power(int), n is passed through directly, even when n is negative.
      double abs = Power.power(im, n);
      switch (n % 4) {
        case 0:
          return new Complex(abs);
        case 1:
        case -3:
          return new Complex(0, abs);
        case 2:
        case -2:
          return new Complex(-abs);
        case 3:
        case -1:
          return new Complex(0, -abs);
        default:
          throw new IllegalStateException("bad mod " + n + "%4=" + (n % 4));
      }
    }

    // purely real
    if (im == 0) {
      double abs = Power.power(re, n);
      return new Complex(abs);
    }

    // General case in polar form. |z|^n is built from abs2 raised to n/2, with one sqrt factor for
    // odd n. This keeps most of the work on the exact squared modulus. For example, n = 5 gives
    // abs2^2 * sqrt(abs2).
    double arg = arg();
    double abs2 = abs2();
    if (n > 0) {
      double abs = Power.power(abs2, n / 2);
      // For n > 0, n % 2 is 0 or 1, so this check is exact. The negative branch tests != 0 because
      // there the residue is -1.
      if (n % 2 == 1) {
        abs *= Math.sqrt(abs2);
      }
      return polarValueOf(abs, n * arg);
    } else if (n < 0) {
      double abs = Power.power(abs2, (-n) / 2);
      if (n % 2 != 0) {
        abs *= Math.sqrt(abs2);
      }
      // For example, n = -3 gives abs = abs2^1 * sqrt(abs2) = |z|^3. The modulus is inverted, and
      // the angle n*arg is already negative.
      return polarValueOf(1.0 / abs, n * arg);
    } else {
      return ONE;
    }
  }

  /**
   * fast but less accurate integer power.
   * 
   * @param n the power
   * @return this<sup>n</sup>
   */
  public Complex fastPower(int n) {
    // The base is inverted once, and the magnitude is then raised. The result is NaN when this is
    // zero.
    if (n < 0)
      return reciprocal().fastPower(-n);

    switch (n) {
      case 0:
        return ONE;
      case 1:
        // Returns this itself and not a copy, so a mutable caller shares state with the result.
        return this;
      case 2:
        return this.mul(this);
      case 3:
        return this.mul(this.mul(this));
      case 4: {
        Complex t = this.mul(this);
        return t.mul(t);
      }
      case 5: {
        Complex t = this.mul(this);
        return this.mul(t.mul(t));
      }
      case 6: {
        Complex t = this.mul(this);
        return t.mul(t.mul(t));
      }
      case 7: {
        Complex t = this.mul(this);
        return this.mul(t.mul(t.mul(t)));
      }
      case 8: {
        Complex t = this.mul(this);
        t = t.mul(t);
        return t.mul(t);
      }
      default: {
        // Square-and-multiply over the bits of n. For example, n = 13 (binary 1101) multiplies in
        // p, p^4 and p^8. The break before the last squaring skips one wasted multiply.
        Complex p2 = ONE;
        Complex p = this;
        while (true) {
          if ((n & 0x01) != 0) {
            p2 = p.mul(p2);
          }
          // if no more bits are set then break
          n >>= 1;
          if (n == 0)
            break;
          p = p.mul(p);
        }
        return p2;
      }
    }
  }

  /**
   * power equal to a double.
   * 
   * @param n the power
   * @return this<sup>n</sup>
   */
  public Complex powerD(double n) {
    // The modulus is raised once. The angle comes either from the exact quarter-turn tables or
    // from arg(). For re = 0 and im = 0 this gives 0 for n > 0.
    double abs = Math.pow(abs(), n);
    int onAxis = 0;
    int direction = 0;
    if ((im == 0) && (re < 0)) {
      onAxis = 1;
      direction = 2;
    }
    if ((re == 0) && (im > 0)) {
      onAxis = 1;
      direction = 1;
    }
    if ((re == 0) && (im < 0)) {
      onAxis = 1;
      direction = -1;
    }
    // fast path for negative real or purely imaginary values
    if (onAxis != 0 && direction * n == (int) (direction * n)) {
      short direSinTable[] = { 0, 1, 0, -1 };
      short direCosTable[] = { 1, 0, -1, 0 };
      // The residue can be negative for negative direction*n, so it is shifted back into 0..3
      // before indexing the tables.
      int mod = ((int) (direction * n)) % 4;
      if (mod < 0)
        mod = 4 + mod;
      return new Complex(abs * direCosTable[mod], abs * direSinTable[mod]);
    }
    double arg = n * arg();
    return new Complex(abs * Math.cos(arg), abs * Math.sin(arg));
  }

  /**
   * power equal to a double; integral values use the integer power.
   * 
   * @param d the power
   * @return this<sup>d</sup>
   */
  public Complex power(double d) {
    // The cast truncates. Non-integral values and values outside the int range fail the equality
    // test and take powerD.
    int di = (int) d;
    if (di == d)
      return power(di);
    return powerD(d);
  }

  /**
   * general power case
   * 
   * @param n the complex value to raise this to the power of
   * @return this<sup>n</sup>
   */
  public Complex power(Complex n) {
    // Any infinite or NaN component makes log and arg unreliable, so the whole result becomes NaN.
    if (Double.isFinite(re) && Double.isFinite(im)) {
      // A real exponent goes to power(double), which also covers zero bases without taking log(0).
      if (n.im == 0)
        return power(n.re);
      // 0 raised to a non-real exponent returns the same instance and not a copy.
      if (re == 0 && im == 0)
        return this;
      // z^n = exp(n * log z), with log z = ln|z| + i*arg(z).
      double a1 = Math.log(abs());
      double a2 = arg();
      double x = a1 * n.re - a2 * n.im;
      double y = a1 * n.im + a2 * n.re;
      double a = Math.exp(x);
      return new Complex(a * Math.cos(y), a * Math.sin(y));
    } else
      return new Complex(Double.NaN, Double.NaN);
  }

  /**
   * complex conjugate.
   * 
   * @return the complex conjugate
   */
  public Complex conj() {
    return new Complex(re, -im);
  }

  /**
   * Apply the natural logarithm function.
   * 
   * @return the natural logarithm
   */
  public Complex log() {
    return new Complex(Math.log(abs()), arg());
  }

  /**
   * Apply the sqrt function.
   * 
   * @return the sqrt
   */
  public Complex sqrt() {
    Complex ret;
    double n = 0;
    // Zero is handled first, because the scaling below would divide 0 by 0.
    if (re == 0 && im == 0) {
      ret = new Complex(0, 0);
    } else {
      double are = Math.abs(re);
      double aim = Math.abs(im);
      // Dividing by the larger of |re| and |im| keeps n in [0, 1], so squaring cannot overflow.
      // The value computed is sqrt((|z| + |re|)/2).
      if (are >= aim) {
        n = aim / are;
        n = Math.sqrt(are) * Math.sqrt(0.5 * (1.0 + Math.sqrt(1.0 + n * n)));
      } else {
        n = are / aim;
        n = Math.sqrt(aim) * Math.sqrt(0.5 * (n + Math.sqrt(1.0 + n * n)));
      }
      // n is the component of the root with the larger magnitude. It becomes the real part when re
      // >= 0, and otherwise the imaginary part with the sign of im. This keeps the principal root,
      // with real part >= 0. For example, sqrt(-4) gives n = 2, result 0+2i.
      if (re >= 0) {
        ret = new Complex(n, im / (2.0 * n));
      } else {
        if (im < 0)
          n = -n;
        ret = new Complex(im / (2.0 * n), n);
      }
    }
    return ret;
  }

  /**
   * sin function.
   * 
   * @return the sin
   */
  public Complex sin() {
    // i = -im, so exp(i) and exp(-i) combined with cos/sin(r) are exp(iz) and exp(-iz). sin z =
    // (e^{iz} - e^{-iz}) / 2i.
    double i = -this.im;
    double r = this.re;
    double ep_re = Math.exp(i) * Math.cos(r);
    double ep_im = Math.exp(i) * Math.sin(r);
    double em_re = Math.exp(-i) * Math.cos(-r);
    double em_im = Math.exp(-i) * Math.sin(-r);
    return new Complex(0.5 * (ep_im - em_im), -0.5 * (ep_re - em_re));
  }

  /**
   * cos function.
   * 
   * @return the cos
   */
  public Complex cos() {
    double i = -this.im;
    double r = this.re;
    double ep_re = Math.exp(i) * Math.cos(r);
    double ep_im = Math.exp(i) * Math.sin(r);
    double em_re = Math.exp(-i) * Math.cos(-r);
    double em_im = Math.exp(-i) * Math.sin(-r);
    return new Complex(0.5 * (ep_re + em_re), 0.5 * (ep_im + em_im));
  }

  /**
   * tan function.
   * 
   * @return the tan
   */
  public Complex tan() {
    Complex tn, td;
    double i = -this.im;
    double r = this.re;
    double ep_re = Math.exp(i) * Math.cos(r);
    double ep_im = Math.exp(i) * Math.sin(r);
    double em_re = Math.exp(-i) * Math.cos(-r);
    double em_im = Math.exp(-i) * Math.sin(-r);
    tn = new Complex(0.5 * (ep_im - em_im), -0.5 * (ep_re - em_re));
    // The same exponentials are recomputed for the denominator, and the values are identical to
    // those above. tn holds sin z, as in sin().
    i = -this.im;
    r = this.re;
    ep_re = Math.exp(i) * Math.cos(r);
    ep_im = Math.exp(i) * Math.sin(r);
    em_re = Math.exp(-i) * Math.cos(-r);
    em_im = Math.exp(-i) * Math.sin(-r);
    td = new Complex(0.5 * (ep_re + em_re), 0.5 * (ep_im + em_im));
    return tn.div(td);
  }

  /**
   * inverse sin.
   * 
   * @return the inverse sin
   */
  public Complex asin() {
    // d + fi is 1 - z^2. asin z = -i * log(i*z + sqrt(1 - z^2)). The next two lines add i*z into
    // the root.
    double d = 1.0 - (re * re - im * im);
    double f = 0.0 - (this.re * this.im + this.im * this.re);
    Complex ca = new Complex(d, f).sqrt();
    ca.re -= this.im;
    ca.im += this.re;
    d = Math.log(ca.abs());
    // Multiplying log(w) = ln|w| + i*arg(w) by -i gives arg(w) - i*ln|w|. d is saved first,
    // because ca.re is overwritten before ca.im is set.
    ca.re = ca.arg();
    ca.im = -d;
    return ca;
  }

  /**
   * inverse cos.
   * 
   * @return the inverse cos
   */
  public Complex acos() {
    double d = 1.0 - (this.re * this.re - this.im * this.im);
    double f = 0.0 - (this.re * this.im + this.im * this.re);
    Complex ca = new Complex(d, f).sqrt();
    // Forms z + i*sqrt(1 - z^2) in temporaries, because ca.re and ca.im are both read before
    // either is written.
    d = -ca.im + this.re;
    f = ca.re + this.im;
    ca.re = d;
    ca.im = f;
    d = Math.log(ca.abs());
    ca.re = ca.arg();
    ca.im = -d;
    return ca;
  }

  /**
   * inverse tan.
   * 
   * @return the inverse tan
   */
  public Complex atan() {
    // atan z = (i/2) * log((i - z)/(i + z)). n and d are i - z and i + z. The final two lines
    // apply the i/2 factor.
    Complex n = new Complex(-this.re, 1.0 - this.im);
    Complex d = new Complex(this.re, 1.0 + this.im);
    Complex ca = n.div(d);
    double a = Math.log(ca.abs());
    ca.re = 0.5 * ca.arg();
    ca.im = -0.5 * a;
    return ca;
  }

  /**
   * hyperbolic sin.
   * 
   * @return the hyperbolic sin
   */
  public Complex sinh() {
    double r = this.re;
    double i = this.im;
    double ep_re = Math.exp(r) * Math.cos(i);
    double ep_im = Math.exp(r) * Math.sin(i);
    double em_re = Math.exp(-r) * Math.cos(-i);
    double em_im = Math.exp(-r) * Math.sin(-i);
    return new Complex(0.5 * (ep_re - em_re), 0.5 * (ep_im - em_im));
  }

  /**
   * hyperbolic cos.
   * 
   * @return the hyperbolic cos
   */
  public Complex cosh() {
    double r = this.re;
    double i = this.im;
    double ep_re = Math.exp(r) * Math.cos(i);
    double ep_im = Math.exp(r) * Math.sin(i);
    double em_re = Math.exp(-r) * Math.cos(-i);
    double em_im = Math.exp(-r) * Math.sin(-i);
    return new Complex(0.5 * (ep_re + em_re), 0.5 * (ep_im + em_im));
  }

  /**
   * hyperbolic tan.
   * 
   * @return the hyperbolic tan
   */
  public Complex tanh() {
    Complex tn, td;
    double r = this.re;
    double i = this.im;
    double ep_re = Math.exp(r) * Math.cos(i);
    double ep_im = Math.exp(r) * Math.sin(i);
    double em_re = Math.exp(-r) * Math.cos(-i);
    double em_im = Math.exp(-r) * Math.sin(-i);
    tn = new Complex(0.5 * (ep_re - em_re), 0.5 * (ep_im - em_im));
    // Recomputes the exponentials for the denominator, giving cosh z. The result is sinh z / cosh
    // z.
    r = this.re;
    i = this.im;
    ep_re = Math.exp(r) * Math.cos(i);
    ep_im = Math.exp(r) * Math.sin(i);
    em_re = Math.exp(-r) * Math.cos(-i);
    em_im = Math.exp(-r) * Math.sin(-i);
    td = new Complex(0.5 * (ep_re + em_re), 0.5 * (ep_im + em_im));
    return tn.div(td);
  }

  /**
   * inverse hyperbolic sin.
   * 
   * @return the inverse hyperbolic sin
   */
  public Complex asinh() {
    double d = this.re * this.re - im * im + 1.0;
    double f = this.re * this.im + this.im * this.re;
    Complex ca = new Complex(d, f).sqrt();
    ca.re += this.re;
    ca.im += this.im;
    // The angle is read before ca.re is overwritten, because the two would otherwise interfere.
    double a = ca.arg();
    ca.re = Math.log(ca.abs());
    ca.im = a;
    return ca;
  }

  /**
   * inverse hyperbolic cos.
   * 
   * @return the inverse hyperbolic cos
   */
  public Complex acosh() {
    // d + fi is z^2 - 1. acosh z = log(z + sqrt(z^2 - 1)).
    double d = this.re * this.re - im * im - 1.0;
    double f = this.re * this.im + this.im * this.re;
    Complex ca = new Complex(d, f).sqrt();
    ca.re += this.re;
    ca.im += this.im;
    double a = ca.arg();
    ca.re = Math.log(ca.abs());
    ca.im = a;
    return ca;
  }

  /**
   * inverse hyperbolic tan.
   * 
   * @return the inverse hyperbolic tan
   */
  public Complex atanh() {
    // atanh z = 0.5 * log((1+z)/(1-z)).
    Complex n = new Complex(1.0 + this.re, this.im);
    Complex d = new Complex(1.0 - this.re, -this.im);
    Complex ca = n.div(d);
    double a = Math.log(ca.abs());
    double b = ca.arg();
    ca.re = 0.5 * a;
    ca.im = 0.5 * b;
    return ca;
  }

  /**
   * factory like method to create values from polar coordinates.
   * 
   * @param r the polar radius |a|
   * @param theta the angle (arg)
   * @return the appropriate complex value
   */
  public static Complex polarValueOf(Number r, Number theta) {
    double rr = r.doubleValue();
    double th = theta.doubleValue();
    return new Complex(rr * Math.cos(th), rr * Math.sin(th));
  }

  /**
   * static zero value constant.
   */
  public static final Complex ZERO = new NonPropagatingImmutableComplex(0.0);
  /**
   * static one value constant.
   */
  public static final Complex ONE = new NonPropagatingImmutableComplex(1.0);
  /**
   * static minus one constant.
   */
  public static final Complex MINUS_ONE = new NonPropagatingImmutableComplex(-1.0);
  /**
   * static imaginary unit constant.
   */
  public static final Complex I = new NonPropagatingImmutableComplex(0, 1.0);
  /**
   * static minus imaginary unit constant. Like the constants above it is immutable, so callers
   * must not try to set it.
   */
  public static final Complex MINUS_I = new NonPropagatingImmutableComplex(0, -1.0);

  /**
   * Returns only the real part and drops the imaginary part. The same holds for the other
   * conversions below, and these narrowing casts truncate.
   */
  public double doubleValue() {
    return re;
  }

  public float floatValue() {
    return (float) re;
  }

  public int intValue() {
    return (int) re;
  }

  public long longValue() {
    return (long) re;
  }

  /**
   * Immutable implementation of {@code Complex}. Set operations throw
   * exceptions.
   */
  public static class NonPropagatingImmutableComplex extends Complex {

    /**
     * version number for serialization.
     */
    private static final long serialVersionUID = 400L;

    /**
     * Create an immutable {@code Complex} object with value 0.
     */
    public NonPropagatingImmutableComplex() {
    }

    /**
     * Create an immutable {@code Complex} object of the supplied value
     * 
     * @param src value of complex to copy
     */
    public NonPropagatingImmutableComplex(Complex src) {
      super(src);
    }

    /**
     * Create an immutable {@code Complex} object from the specified values.
     * 
     * @param re the real component
     * @param im the imaginary component
     */
    public NonPropagatingImmutableComplex(double re, double im) {
      super(re, im);
    }

    /**
     * Create an immutable {@code Complex} object from the specified value.
     * 
     * @param re the real component
     */
    public NonPropagatingImmutableComplex(double re) {
      super(re);
    }

    /**
     * Create an immutable {@code Complex} object from the specified
     * {@code Number}.
     * 
     * @param n the Number
     */
    public NonPropagatingImmutableComplex(java.lang.Number n) {
      super(n);
    }

    /**
     * Set the value of this immutable {@code Complex} object from the
     * supplied
     * {@code Complex} object. Throws an exception.
     * 
     * @param src the source value
     * @throws UnsupportedOperationException
     */
    @Override
    public final void set(Complex src) {
      throw new UnsupportedOperationException(JepMessages.getString("standard.Complex.CannotModifyAnImmutableComplex"));
    }

    /**
     * Set the value of this immutable {@code Complex} object from the
     * supplied values. Throws an exception.
     * 
     * @param re the real component
     * @param im the imaginary component
     * @throws UnsupportedOperationException
     */
    @Override
    public final void set(double re, double im) {
      throw new UnsupportedOperationException(JepMessages.getString("standard.Complex.CannotModifyAnImmutableComplex"));
    }

    /**
     * Set the value of this immutable {@code Complex} object from the
     * supplied values. Throws an exception.
     * 
     * @param re the real component
     * @throws UnsupportedOperationException
     */
    @Override
    public final void setRe(double re) {
      throw new UnsupportedOperationException(JepMessages.getString("standard.Complex.CannotModifyAnImmutableComplex"));
    }

    /**
     * Set the value of this immutable {@code Complex} object from the
     * supplied values. Throws an exception.
     * 
     * @param im the imaginary component
     * @throws UnsupportedOperationException
     */
    @Override
    public final void setIm(double im) {
      throw new UnsupportedOperationException(JepMessages.getString("standard.Complex.CannotModifyAnImmutableComplex"));
    }

    /**
     * Hides the static polarValueOf in Complex, so the result is immutable only when it is called
     * through this subclass.
     */
    public static NonPropagatingImmutableComplex polarValueOf(Number r, Number theta) {
      double rr = r.doubleValue();
      double th = theta.doubleValue();
      return new NonPropagatingImmutableComplex(rr * Math.cos(th), rr * Math.sin(th));
    }
  }
}
