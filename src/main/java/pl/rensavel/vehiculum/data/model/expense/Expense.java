package pl.rensavel.vehiculum.data.model.expense;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.UUIDManager;

/**
 * An expense or a service. Amount, date, odometer, note, photo and vehicle live in its
 * OdometerCost; the table has no vehicle or date column of its own, since queries joining it with
 * odometer_costs use those names unqualified.
 */
@Table(name = Expense.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Expense extends Model {

    // region Fields
    @JsonField
    @Column(name = Contract.UUID)
    String uuid;

    /**
     * Deleting the odometer cost (also through its vehicle) deletes the expense.
     */
    @JsonField
    @Column(name = Contract.COST, onUpdate = Column.ForeignKeyAction.CASCADE,
            onDelete = Column.ForeignKeyAction.CASCADE)
    OdometerCost cost;

    /**
     * RESTRICT blocks deleting a category while any expense still refers to it.
     */
    @JsonField
    @Column(name = Contract.CATEGORY, onDelete = Column.ForeignKeyAction.RESTRICT)
    Category category;

    @JsonField
    @Column(name = Contract.TYPE)
    ExpenseType type;
    // endregion

    // region Constructors
    public Expense() {
        super();
        setUuid(UUIDManager.generateUuid());
    }
    // endregion

    // region Methods
    /**
     * The type is left to the caller. A non-empty photoPath becomes a new photo, which
     * ExpensesDao stores with the cost.
     */
    public static Expense create(Vehicle vehicle, float cost, String note, Category category,
                                 long date, int odometer, String photoPath) {
        OdometerCost odometerCost = new OdometerCost();
        odometerCost.setAssociatedVehicle(vehicle);
        fillCost(odometerCost, cost, note, date, odometer);
        if (!TextUtils.isEmpty(photoPath)) {
            odometerCost.setPhoto(createPhoto(photoPath, false));
        }

        Expense result = new Expense();
        result.setOdometerCost(odometerCost);
        result.setCategory(category);
        return result;
    }

    /**
     * Changes the amount, note, category, date and odometer. A null photoPath keeps the existing
     * photo; otherwise a new photo with the given special flag replaces it. Type, vehicle and
     * uuid stay as they were.
     */
    public static void update(Expense toUpdate, float cost, String note, Category category,
                              long date, int odometer, String photoPath, boolean isSpecial) {
        OdometerCost odometerCost = toUpdate.getOdometerCost();
        fillCost(odometerCost, cost, note, date, odometer);
        if (photoPath != null) {
            odometerCost.setPhoto(createPhoto(photoPath, isSpecial));
        }
        toUpdate.setCategory(category);
    }

    private static void fillCost(OdometerCost odometerCost, float cost, String note, long date,
                                 int odometer) {
        odometerCost.setCost(cost);
        odometerCost.setNote(note);
        odometerCost.setDate(date);
        odometerCost.setOdometer(odometer);
    }

    private static Photo createPhoto(String path, boolean isSpecial) {
        Photo photo = new Photo();
        photo.setPath(path);
        photo.setSpecial(isSpecial);
        return photo;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public OdometerCost getOdometerCost() {
        return cost;
    }

    public void setOdometerCost(OdometerCost cost) {
        this.cost = cost;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public ExpenseType getType() {
        return type;
    }

    public void setType(ExpenseType type) {
        this.type = type;
    }
    // endregion

    // region Inner classes
    public static class Contract {
        public static final String TABLE_NAME = "expenses";
        public static final String UUID = "uuid";
        public static final String COST = "cost";
        public static final String CATEGORY = "category";
        public static final String TYPE = "type";
    }
    // endregion
}
