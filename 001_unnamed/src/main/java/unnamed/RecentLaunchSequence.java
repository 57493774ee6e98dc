package unnamed;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Feeds the raw history strings to eachCount. unwrap uses each string itself as the key, so
 * identical entries count together.
 */
public final class RecentLaunchSequence implements GroupingSource {
   public final Iterable iterable;

   public RecentLaunchSequence(Iterable iterable) {
      this.iterable = iterable;
   }

   @Override
   @NotNull
   public Iterator<String> iterator() {
      return this.iterable.iterator();
   }

   @Override
   public Object unwrap(Object var1) {
      return (String)var1;
   }
}
