/*
 * A stored picture reference: a uuid, a path string, and a flag that tells whether the path is a
 * content URI or a file path. Costs and vehicles point to a photo through their photo column. The
 * constructor assigns a fresh uuid, which a JSON import replaces through setUuid.
 */
package pl.rensavel.vehiculum.data.model.other;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import pl.rensavel.vehiculum.util.UUIDManager;

@Table(name = Photo.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Photo extends Model {

    // region Fields
    @JsonField
    @Column(name = Contract.UUID)
    String uuid;

    /**
     * Whether this is read as a file path or a content URI depends on isSpecial. The value itself
     * is never checked here.
     */
    @JsonField
    @Column(name = Contract.PATH)
    String path;

    /**
     * A special photo's path is a content URI string (picked from the gallery), not a file path.
     */
    @JsonField
    @Column(name = Contract.SPECIAL)
    boolean isSpecial;
    // endregion

    // region Constructors
    public Photo() {
        super();
        // This comes after super(), so each new photo, including one about to be parsed from JSON,
        // has a uuid before any field is set.
        setUuid(UUIDManager.generateUuid());
    }
    // endregion

    // region Methods
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }
    // endregion

    // region Inner classes
    public static class Contract {
        public static final String TABLE_NAME = "photos";
        public static final String UUID = "uuid";
        public static final String PATH = "path";
        /**
         * The column is "special", but the JSON key written by the photo mapper is "isSpecial".
         */
        public static final String SPECIAL = "special";
    }
    // endregion
}
