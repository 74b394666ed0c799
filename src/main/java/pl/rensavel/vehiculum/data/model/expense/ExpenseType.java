package pl.rensavel.vehiculum.data.model.expense;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

public enum ExpenseType {

    /**
     * Stored by name and filtered with LIKE on the name, so no name may contain another.
     */
    EXPENSE,
    SERVICE;

    // region Inner classes
    public static class ExpenseTypeConverter extends StringBasedTypeConverter<ExpenseType> {

        @Override
        public ExpenseType getFromString(String string) {
            return ExpenseType.valueOf(string);
        }

        @Override
        public String convertToString(ExpenseType object) {
            return object.toString();
        }
    }
    // endregion
}
