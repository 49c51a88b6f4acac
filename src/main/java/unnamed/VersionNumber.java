package unnamed;

public final class VersionNumber {
    public boolean negative;
    public int whole;
    public int hundredths;

    public VersionNumber(int whole, int hundredths, int denom) {
        this(whole, hundredths, denom, whole < 0);
    }

    public VersionNumber(int whole, int hundredths, int denom, boolean negative) {
        this.whole = whole;
        this.hundredths = denom == 0 ? 0 : (1000 / denom) * hundredths;
        this.negative = whole < 0 || negative;
    }

    private VersionNumber(int whole, int hundredths, boolean negative) {
        this.whole = whole;
        this.hundredths = hundredths;
        this.negative = negative;
    }

    public static final VersionNumber parse(String ver) {
        int sepIndex = ver.indexOf("."); 
        String wholeStr, hundredthsStr;
        int whole, hundredths = 0;
        if (sepIndex == -1) {
            wholeStr = ver;
            whole = Integer.parseInt(wholeStr);
        } else {
            wholeStr = ver.substring(0, sepIndex);
            hundredthsStr = ver.substring(sepIndex + 1);

            whole = sepIndex == 0 ? 0 : Integer.parseInt(wholeStr);
            if (hundredthsStr.length() > 0) {
                hundredthsStr = hundredthsStr + "0000";
                hundredthsStr = hundredthsStr.substring(0, 4);
                int hundOfHunds = Integer.parseInt(hundredthsStr);
                hundOfHunds += 5;
                hundredths = hundOfHunds / 10;
                if (hundredths == 1000) {
                    hundredths = 0;
                    whole += ver.startsWith("-") ? -1 : 1;
                }
            }
        }

        return new VersionNumber(whole, hundredths, ver.indexOf("-") != -1);
    }

    public final String toString() {
        StringBuffer result = new StringBuffer();
        if (this.whole == 0 && this.negative) {
            result.append("-");
        }
        result.append(this.whole);
        result.append(".");
        if (this.hundredths < 10) {
            result.append("00");
        } else if (this.hundredths < 100) {
            result.append("0");
        }
        return result.append(this.hundredths).toString();
    }

    public final VersionNumber divide(int denom) {
        if (denom == 0) {
            return new VersionNumber(0, 0, false);
        }
        if (denom == -1) {
            return new VersionNumber(-this.whole, this.hundredths, !this.negative);
        }
        long us = this.abs2();
        long result = us / denom;
        int integer = (int)(result / 1000);
        int frac = (int)(this.absValue(result) - this.absValue(integer * 1000));
        VersionNumber res = new VersionNumber(integer, frac, result < 0);

        return res;
    }

    private long absValue(long val) {
        if (val < 0) {
            return -val;
        } else {
            return val;
        }
    }

    public final VersionNumber subtract(VersionNumber u) {
        long us = this.abs2();
        long un = u.abs2();
        long result = us - un;
        int integer = result == 0 ? 0 : (int)(result / 1000);
        int frac = (int)(this.absValue(result) - this.absValue(integer * 1000));

        VersionNumber res = new VersionNumber(integer, frac, result < 0);

        return res;
    }

    public final VersionNumber add(VersionNumber u) {
        long us = this.abs2();
        long un = u.abs2();
        long result = us + un;
        int integer = result == 0 ? 0 : (int)(result / 1000);
        int frac = (int)(this.absValue(result) - this.absValue(integer * 1000));

        VersionNumber res = new VersionNumber(integer, frac, result < 0);

        return res;
    }

    public final VersionNumber abs() {
        return new VersionNumber((int)this.absValue(this.whole), this.hundredths, false);
    }

    // value scaled by 1000, signed
    private final long abs2() {
        if (this.whole == 0 && this.negative) {
            return -this.hundredths;
        }
        if (this.whole < 0) {
            return -(1000L  * this.absValue(this.whole) + this.hundredths);
        } else {
            return 1000 * this.whole + this.hundredths;
        }
    }
}
