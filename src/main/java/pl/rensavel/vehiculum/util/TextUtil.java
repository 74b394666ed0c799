package pl.rensavel.vehiculum.util;

public class TextUtil {

    private static final int HUMAN_READABLE_THRESHOLD = 9999;
    private static final int HUMAND_READABLE_THOUSANDS = 3;

    private static final float THOUSAND = 1000;

    public static String convertToHumanReadable(float value) {
        return convertToHumanReadable(value, 0);
    }

    /**
     * Values above 9999 are shown in thousands with a trailing space, for example 12345 gives "12k
     * ". If the rounded thousands have more than three digits, the value is shown in millions. For
     * example 12345678 gives "12M ". precision only applies up to 9999.
     */
    public static String convertToHumanReadable(float value, int precision) {
        String result;
        if (value > HUMAN_READABLE_THRESHOLD) {
            float newValue = value / THOUSAND;
            int valueAsInt = Math.round(newValue);
            if (String.valueOf(valueAsInt).length() > HUMAND_READABLE_THOUSANDS) {
                result = String.format("%dM ", Math.round(newValue / THOUSAND));
            } else {
                result = String.format("%dk ", valueAsInt);
            }
        } else {
            // Precision 2 builds "%.2f", so 3.14159 gives "3.14" in the default locale.
            String formatString = "%." + precision + "f";
            result = String.format(formatString, value);
        }
        return result;
    }

}
