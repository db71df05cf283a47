/*
 * Adapts CursorMapper.map to CursorFunction: apply casts its argument to an Android Cursor and
 * maps it with the column map given at construction.
 */
package unnamed;

import android.database.Cursor;

import java.util.Map;

public final class CursorRowMapper implements CursorMapper.CursorFunction {
    public final Map columnMap;

    public CursorRowMapper(Map map) {
        this.columnMap = map;
    }

    public static CursorMapper.CursorFunction create(Map map) {
        return new CursorRowMapper(map);
    }

    @Override // unnamed.CursorMapper.CursorFunction
    public Object apply(Object obj) {
        return CursorMapper.map(this.columnMap, (Cursor) obj);
    }
}
