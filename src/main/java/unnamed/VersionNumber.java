/*
 * Holds a fixed-point number with three decimals as a whole part, thousandths and a sign flag. The
 * flag is needed because values such as -0.5 have a whole part of 0. parse reads decimal text,
 * rounded to thousandths. add, subtract and divide use scaled() to turn both sides into signed
 * thousandths held in a long, then split the result back. toString pads the fraction to three
 * digits.
 */
package unnamed;

public final class VersionNumber {
    public boolean negative;
    public int whole;
    public int thousandths;

    public VersionNumber(int whole, int numerator, int denom) {
        this(whole, numerator, denom, whole < 0);
    }

    public VersionNumber(int whole, int numerator, int denom, boolean negative) {
        this.whole = whole;
        // The fraction becomes thousandths by integer division: 3/4 gives (1000 / 4) * 3 = 750.
        this.thousandths = denom == 0 ? 0 : (1000 / denom) * numerator;
        this.negative = whole < 0 || negative;
    }

    private VersionNumber(int whole, int thousandths, boolean negative) {
        this.whole = whole;
        this.thousandths = thousandths;
        this.negative = negative;
    }

    public static final VersionNumber parse(String ver) {
        // The fraction is padded or cut to four digits and rounded: "1.2346" gives 2346 + 5 =
        // 2351, then 235. "0.9996" rounds to 1000, which carries over into whole, giving 1.000.
        int sepIndex = ver.indexOf("."); 
        String wholeStr, fraction;
        int whole, thousandths = 0;
        if (sepIndex == -1) {
            wholeStr = ver;
            whole = Integer.parseInt(wholeStr);
        } else {
            wholeStr = ver.substring(0, sepIndex);
            fraction = ver.substring(sepIndex + 1);

            // Text such as ".5" has a whole part of 0.
            whole = sepIndex == 0 ? 0 : Integer.parseInt(wholeStr);
            if (fraction.length() > 0) {
                fraction = fraction + "0000";
                fraction = fraction.substring(0, 4);
                int tenThousandths = Integer.parseInt(fraction);
                tenThousandths += 5;
                thousandths = tenThousandths / 10;
                if (thousandths == 1000) {
                    thousandths = 0;
                    whole += ver.startsWith("-") ? -1 : 1;
                }
            }
        }

        // The value counts as negative if the text contains "-" anywhere.
        return new VersionNumber(whole, thousandths, ver.indexOf("-") != -1);
    }

    public final String toString() {
        StringBuffer result = new StringBuffer();
        // A negative whole part already prints its own minus, so "-" is added only for values such
        // as -0.500.
        if (this.whole == 0 && this.negative) {
            result.append("-");
        }
        result.append(this.whole);
        result.append(".");
        // Thousandths of 5 print as "005".
        if (this.thousandths < 10) {
            result.append("00");
        } else if (this.thousandths < 100) {
            result.append("0");
        }
        return result.append(this.thousandths).toString();
    }

    public final VersionNumber divide(int denom) {
        if (denom == 0) {
            return new VersionNumber(0, 0, false);
        }
        if (denom == -1) {
            // Dividing by -1 just flips the sign, with no scaling.
            return new VersionNumber(-this.whole, this.thousandths, !this.negative);
        }
        // 2.500 / 2: scaled 2500 / 2 = 1250, which splits into integer 1 and frac 250, so the
        // result is 1.250.
        long us = this.scaled();
        long result = us / denom;
        int integer = (int)(result / 1000);
        // The fraction is always taken from absolute values: -1250 gives integer -1 and frac 250.
        int frac = (int)(this.absValue(result) - this.absValue(integer * 1000));
        return new VersionNumber(integer, frac, result < 0);
    }

    private long absValue(long val) {
        if (val < 0) {
            return -val;
        } else {
            return val;
        }
    }

    public final VersionNumber subtract(VersionNumber u) {
        long us = this.scaled();
        long un = u.scaled();
        long result = us - un;
        int integer = result == 0 ? 0 : (int)(result / 1000);
        int frac = (int)(this.absValue(result) - this.absValue(integer * 1000));

        // 1.200 - 1.500 = -300 scaled, which gives whole 0, frac 300 and the negative flag,
        // printed as "-0.300".
        return new VersionNumber(integer, frac, result < 0);
    }

    public final VersionNumber add(VersionNumber u) {
        long us = this.scaled();
        long un = u.scaled();
        long result = us + un;
        int integer = result == 0 ? 0 : (int)(result / 1000);
        int frac = (int)(this.absValue(result) - this.absValue(integer * 1000));

        return new VersionNumber(integer, frac, result < 0);
    }

    public final VersionNumber abs() {
        return new VersionNumber((int)this.absValue(this.whole), this.thousandths, false);
    }

    // value scaled by 1000, signed
    private final long scaled() {
        // Whole part 0 with the flag set gives minus the thousandths, so -0.300 becomes -300.
        if (this.whole == 0 && this.negative) {
            return -this.thousandths;
        }
        if (this.whole < 0) {
            // Whole -2 with thousandths 500 gives -2500; multiplying by 1000L keeps the math in
            // long.
            return -(1000L  * this.absValue(this.whole) + this.thousandths);
        } else {
            return 1000 * this.whole + this.thousandths;
        }
    }
}
