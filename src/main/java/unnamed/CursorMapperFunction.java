/*
 * Adapts a stored list and TransportContext into a CursorMapper.CursorFunction. apply casts its
 * argument to a Cursor and passes all three to CursorMapper.map, returning that result.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import android.database.Cursor;

import java.util.List;

public final class CursorMapperFunction implements CursorMapper.CursorFunction {
    public final List items;
    public final TransportContext converter;

    public CursorMapperFunction(List items, TransportContext converter) {
        this.items = items;
        this.converter = converter;
    }

    public static CursorMapper.CursorFunction of(List items, TransportContext converter) {
        return new CursorMapperFunction(items, converter);
    }

    @Override
    public Object apply(Object cursor) {
        return CursorMapper.map(items, converter, (Cursor) cursor);
    }
}
