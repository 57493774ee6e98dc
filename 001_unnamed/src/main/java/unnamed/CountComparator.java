package unnamed;

import java.util.Comparator;

public final class CountComparator<T> implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      // Arguments are swapped so larger counts sort first.
      return CompareHelpers.compareValues((Integer)((ValuePair)o2).second(), (Integer)((ValuePair)o1).second());
   }
}
