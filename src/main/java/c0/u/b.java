package c0.u;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Writes fields into a Parcel as (size, id, data) records; reads scan records from j up to g.
 */
public class b extends a {
    public final Parcel e;
    public final int f;
    public final int g;
    // Offset of each written field's header, keyed by field id
    public final SparseIntArray d = new SparseIntArray();
    public final String h;
    public int j = 0;
    public int k = -1;

    public int i = -1;


    public b(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new c0.d.a<>(), new c0.d.a<>(), new c0.d.a<>());
    }


    public b(Parcel parcel, int start, int end, String prefix, c0.d.a<String, Method> getterCache, c0.d.a<String, Method> setterCache, c0.d.a<String, Class> classCache) {
        super(getterCache, setterCache, classCache);
        this.e = parcel;
        f = start;
        g = end;
        j = start;
        this.h = prefix;
    }


    // Closes the previous field and writes a header (size placeholder, id) for the new one
    @Override
    public void b(int fieldId) {
        a();
        i = fieldId;
        // Remembers where this field's header starts so a() can return to it and fill in the size.
        d.put(i, e.dataPosition());
        // Placeholder size, overwritten by a() once the field's data is written.
        e.writeInt(0);
        e.writeInt(fieldId);
    }


    @Override
    public a b() {
        // The child parcel begins at the current position; its end is j unless no read has
        // advanced j yet, then g.
        return new b(e, e.dataPosition(), j == f ? g : j, String.format("%s  ", h), a, b, c);
    }


    // Back-fills the size of the current field into its header
    @Override
    public void a() {
        // i stays -1 until the first field header is written, so nothing is back-filled before
        // then.
        if (i >= 0) {
            int startPos = d.get(i);
            int endPos = e.dataPosition();
            e.setDataPosition(startPos);
            // The size counts the 8 header bytes too, so adding it to j jumps straight to the next
            // record.
            e.writeInt(endPos - startPos);
            e.setDataPosition(endPos);
        }
    }


    // Scans forward for the field with the given id; ids are compared by their string form
    @Override
    public boolean a(int fieldId) {
        while (j < g) {
            if (k == fieldId) {
                return true;
            }
            // Stops early if the current id already sorts after the wanted one as a string, so
            // "10" sorts before "9".
            if (String.valueOf(k).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }

            e.setDataPosition(j);
            int size = e.readInt();
            k = e.readInt();
            j += size;
        }
        return k == fieldId;
    }
}
