/*
 * Orders Pairs by their Integer second value, highest first, because o2's count is compared
 * against o1's.
 */
package unnamed;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class CountComparator<T> implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      return ComparisonsKt.compareValues((Integer)((Pair)o2).getSecond(), (Integer)((Pair)o1).getSecond());
   }
}
