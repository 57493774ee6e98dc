/*
 * Pairs a class definition with the Dex it comes from and that Dex's IndexMap, plus a mutable sort
 * position. COMPARATOR orders entries by sortPosition, using the class type index to break ties.
 */
package unnamed;

import com.android.dex.ClassDef;
import com.android.dex.Dex;
import com.android.dx.merge.IndexMap;

import java.util.Comparator;

/**
 * 表示Dex类的结构。
 */
public final class DexClassEntry {
    public final Dex dex;
    public final IndexMap indexMap;
    public final ClassDef classDef;
    /**
     * Starts at -1 until a caller assigns a position, and is the primary key used by COMPARATOR.
     */
    public int sortPosition = -1;

    /**
     * Nulls sort after non-null entries, and the same reference compares equal. For example,
     * positions 4 and 1 return 3, so the second entry comes first. Equal positions fall back to
     * the difference of the type indexes.
     */
    public static final Comparator<DexClassEntry> COMPARATOR = new Comparator<DexClassEntry>() {
        @Override
        public int compare(DexClassEntry dexClassEntry, DexClassEntry dexClassEntry2) {
            int diff;

            if (dexClassEntry == dexClassEntry2) {
                diff = 0;
            } else if (dexClassEntry2 == null) {
                diff = -1;
            } else if (dexClassEntry == null) {
                diff = 1;
            } else if (dexClassEntry.sortPosition != dexClassEntry2.sortPosition) {
                diff = dexClassEntry.sortPosition - dexClassEntry2.sortPosition;
            } else {
                diff = dexClassEntry.classDef.getTypeIndex() - dexClassEntry2.classDef.getTypeIndex();
            }

            return diff;
        }
    };

    public DexClassEntry(Dex dex, IndexMap indexMap, ClassDef classDef) {
        this.dex = dex;
        this.indexMap = indexMap;
        this.classDef = classDef;
    }
}
