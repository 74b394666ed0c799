package pl.rensavel.vehiculum.util;

/**
 * Writes a positive number in Roman numerals. The charts label months with it, so 3 gives "III".
 */
public class RomanNumeral {

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private int num;

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Takes the largest value that still fits, as often as it fits. 0 gives an empty string.
     */
    @Override
    public String toString() {
        StringBuilder numeral = new StringBuilder();
        int rest = num;
        for (int i = 0; i < VALUES.length; i++) {
            while (rest >= VALUES[i]) {
                numeral.append(NUMERALS[i]);
                rest -= VALUES[i];
            }
        }
        return numeral.toString();
    }
}
