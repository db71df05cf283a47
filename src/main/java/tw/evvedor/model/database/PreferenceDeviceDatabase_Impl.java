package tw.evvedor.model.database;

import java.util.HashMap;

import unnamed.DatabaseConfig;
import unnamed.DatabaseOpenCallback;
import unnamed.OpenHelper;
import unnamed.PreferenceDeviceDao;
import unnamed.PreferenceDeviceDaoImpl;
import unnamed.PreferenceDeviceOpenDelegate;
import unnamed.TableInvalidationTracker;

public final class PreferenceDeviceDatabase_Impl extends PreferenceDeviceDatabase {
    public volatile PreferenceDeviceDao _deviceDao;

    @Override
    public PreferenceDeviceDao deviceDao() {
        // Created lazily and double-checked on the volatile field, so the DAO is built once and
        // later calls skip the lock.
        if (this._deviceDao != null) {
            return this._deviceDao;
        }
        synchronized (this) {
            if (this._deviceDao == null) {
                this._deviceDao = new PreferenceDeviceDaoImpl(this);
            }
            return this._deviceDao;
        }
    }

    @Override
    public OpenHelper createOpenHelper(DatabaseConfig configuration) {
        // Schema version 4 here must equal the target of the last migration registered in
        // buildDatabase.
        DatabaseOpenCallback _openCallback = new DatabaseOpenCallback(configuration, new PreferenceDeviceOpenDelegate(this, 4), "71c3e785b1ee83a5241aceca4c3f0a3e", "b0630a67f3bec7811759e0b864db93a0");
        OpenHelper.HelperConfig.ConfigBuilder _builder = OpenHelper.HelperConfig.builder(configuration.context);
        _builder.name(configuration.name);
        _builder.callback(_openCallback);
        return configuration.openHelperFactory.create(_builder.build());
    }

    @Override
    public TableInvalidationTracker createInvalidationTracker() {
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        // Only the "device" table is tracked; there are no shadow or view tables.
        return new TableInvalidationTracker(this, _shadowTablesMap, _viewTables, "device");
    }
}
