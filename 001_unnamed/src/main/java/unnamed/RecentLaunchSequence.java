package unnamed;

import java.util.Iterator;

import kotlin.collections.Grouping;

import org.jetbrains.annotations.NotNull;

/**
 * Feeds the raw history strings to eachCount. keyOf uses each string itself as the key, so
 * identical entries count together.
 */
public final class RecentLaunchSequence implements Grouping {
   public final Iterable iterable;

   public RecentLaunchSequence(Iterable iterable) {
      this.iterable = iterable;
   }

   @Override
   @NotNull
   public Iterator<String> sourceIterator() {
      return this.iterable.iterator();
   }

   @Override
   public Object keyOf(Object var1) {
      return (String)var1;
   }
}
