/*
 * Room database of stored device records, with one lazily built instance per process and helpers
 * to save, delete and merge devices. buildDatabase registers the migrations that take the file
 * from version 1, 2 or 3 to 4. getInstance builds the database once, using double-checked locking
 * on a volatile field. fetchDevices runs mergeDeviceList on a new thread and waits for it to
 * finish. The merge walks the stored rows and swaps in a live SmartDevice with the same uid where
 * one exists. The write and merge methods all lock the database object, so they never interleave.
 */
package tw.evvedor.model.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import unnamed.Logger2;
import unnamed.MigrationV1ToV2;
import unnamed.MigrationV2ToV3;
import unnamed.MigrationV3ToV4;
import unnamed.PreferenceDevice;
import unnamed.PreferenceDeviceDao;
import androidx.room.migration.Migration;
import unnamed.SmartDevice;

public abstract class PreferenceDeviceDatabase extends RoomDatabase {
    /**
     * Volatile so that a thread passing the unlocked null check also sees the fully built
     * database.
     */
    public static volatile PreferenceDeviceDatabase instance;

    public abstract PreferenceDeviceDao deviceDao();

    public static PreferenceDeviceDatabase buildDatabase(Context appContext) {
        RoomDatabase.Builder<PreferenceDeviceDatabase> builder = Room.databaseBuilder(appContext, PreferenceDeviceDatabase.class, "PreferenceDeviceDatabase.db");

        // Chained so that a file at version 1 passes 1→2→3→4 in turn.
        builder.addMigrations(migration12);
        builder.addMigrations(migration23);
        builder.addMigrations(migration34);
        // Without this, Room throws on main-thread queries, and the save and delete helpers may be
        // called there.
        builder.allowMainThreadQueries();

        return (PreferenceDeviceDatabase) builder.build();
    }

    public static PreferenceDeviceDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (PreferenceDeviceDatabase.class) {
                // The second check stops two threads that both passed the first one from building
                // two databases. Only the first caller's context is ever used.
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    public ArrayList<SmartDevice> fetchDevices(ArrayList<SmartDevice> globalDeviceList) {
        // The caller still blocks on join, so the work runs on another thread but the call stays
        // synchronous. The result passes through a local reference; if interrupted, whatever that
        // reference holds at that moment (null if the work has not finished) is returned.
        final AtomicReference<ArrayList<SmartDevice>> result = new AtomicReference<>();
        Thread t = new Thread(() -> result.set(mergeDeviceList(globalDeviceList)));
        t.start();

        try {
            t.join();
        } catch (InterruptedException e) {
            Logger2.error(e.toString());
            Thread.currentThread().interrupt();
        }

        return result.get();
    }

    /**
     * The whole list is saved under one lock. Each item goes through saveDevice, which takes the
     * same monitor again without blocking.
     */
    public synchronized void saveDevices(ArrayList<SmartDevice> deviceList) {
        for (int i = 0; i < deviceList.size(); i++) {
            saveDevice(deviceList.get(i));
        }
    }

    public synchronized void deleteDevice(String uid) {
        PreferenceDeviceDao iDAO = deviceDao();
        PreferenceDevice device = iDAO.findByUid(uid);

        if (device == null) {
            // An unknown uid is a no-op rather than an error.
            return;
        }

        iDAO.delete(device);
    }

    public synchronized void saveDevice(SmartDevice globalDevice) {
        PreferenceDeviceDao iDAO = deviceDao();
        PreferenceDevice preferenceDevice = PreferenceDevice.fromSmartDevice(globalDevice);
        // Devices that fromSmartDevice can't convert are skipped silently.
        if (preferenceDevice == null) {
            return;
        }

        iDAO.insert(preferenceDevice);
    }

    /**
     * Results follow table order. With rows A, B and C and a live list holding only B, the result
     * is [converted A, live B, converted C]. Live devices with no row are left out. The method
     * returns null, never an empty list, when the DAO gives null or nothing survives.
     */
    public final synchronized ArrayList<SmartDevice> mergeDeviceList(ArrayList<SmartDevice> deviceList) {
        List<PreferenceDevice> deviceTableList = deviceDao().getAll();
        if (deviceTableList == null) {
            return null;
        }

        ArrayList<SmartDevice> devices = new ArrayList<>();
        for (int i = 0; i < deviceTableList.size(); i++) {
            PreferenceDevice preferenceDevice = deviceTableList.get(i);
            SmartDevice device = findDeviceByUid(deviceList, preferenceDevice.getUid());
            if (device == null) {
                device = PreferenceDevice.toSmartDevice(preferenceDevice);
                if (device == null) {
                    continue;
                }
            }
            devices.add(device);
        }

        if (devices.size() > 0) {
            return devices;
        }

        return null;
    }

    /**
     * Linear scan that returns the first device whose uid equals the argument, or null for a null
     * list or no match.
     */
    public final SmartDevice findDeviceByUid(ArrayList<SmartDevice> deviceList, String uid) {
        if (deviceList == null)
            return null;

        for (int i = 0; i < deviceList.size(); i++) {
            SmartDevice device = deviceList.get(i);
            if (device.getUid().equals(uid)) {
                return device;
            }
        }
        return null;
    }

    public static final Migration migration12 = new MigrationV1ToV2(1, 2);
    public static final Migration migration23 = new MigrationV2ToV3(2, 3);
    public static final Migration migration34 = new MigrationV3ToV4(3, 4);
}
