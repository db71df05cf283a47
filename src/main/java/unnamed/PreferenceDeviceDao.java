package unnamed;

import java.util.List;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * Access to the device table. Inserting a row whose uid is already stored replaces it.
 */
@Dao
public interface PreferenceDeviceDao {
    @Query("SELECT * FROM device")
    List<PreferenceDevice> getAll();

    @Query("SELECT * FROM device WHERE uid = :uid LIMIT 1")
    PreferenceDevice findByUid(String uid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PreferenceDevice device);

    @Delete
    void delete(PreferenceDevice device);
}
