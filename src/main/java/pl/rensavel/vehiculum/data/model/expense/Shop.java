package pl.rensavel.vehiculum.data.model.expense;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Only listed by name so far; nothing creates shops yet.
 */
@Table(name = Shop.Contract.TABLE_NAME)
public class Shop extends Model {

    // region Fields
    @Column(name = Contract.NAME)
    String name;
    // endregion

    // region Constructors
    public Shop() {
        super();
    }
    // endregion

    // region Inner classes
    public static class Contract {
        public static final String TABLE_NAME = "shops";
        public static final String NAME = "name";
    }
    // endregion
}
