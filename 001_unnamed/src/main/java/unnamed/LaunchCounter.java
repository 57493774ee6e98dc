/*
 * Keeps a launch history in an MMKV store under the key "launch_count" and reports the most
 * frequent entries. getRecentLaunches splits the stored string on "@", keeps the first 50 entries,
 * counts identical strings through RecentLaunchSequence, and sorts them by count with
 * CountComparator. It then turns each "id#package" key into a package-and-id pair. removeLaunch
 * rewrites the string without any entry equal to "count#pkg". Both methods share launchStore,
 * opened in the static block.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.GroupingKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class LaunchCounter {
   @NotNull
   public static final LaunchCounter INSTANCE = new LaunchCounter();
   public static final MMKV launchStore;

   // History entries are "<id>#<package>" joined by "@"; the most frequent entries come first.
   @NotNull
   public final List<Pair<String, Integer>> getRecentLaunches(int max) {
      // A non-positive max returns an empty list before the store is read.
      if (max <= 0) {
         return CollectionsKt.emptyList();
      }
      String launchHistory = launchStore.decodeString("launch_count");
      List rawEntries;
      if (launchHistory == null) {
         rawEntries = null;
      } else {
         rawEntries = StringsKt.split(launchHistory, new String[]{"@"}, false, 0);
      }
      if (rawEntries == null) {
         return CollectionsKt.emptyList();
      }
      String rawHistory = launchStore.decodeString("launch_count");
      LogHelper.get(null).log(6, rawHistory);
      // Only the first 50 raw entries are counted, so with 80 stored entries, entries 51 to 80 are
      // ignored.
      List recent = rawEntries.subList(0, Math.min(50, rawEntries.size()));
      RecentLaunchSequence unique = new RecentLaunchSequence(recent);
      List counted = MapsKt.toList(GroupingKt.eachCount(unique));
      int len = counted.size();
      CountComparator cmp = new CountComparator<>();
      // Clamping to len keeps subList in range: with 3 distinct entries and max 5, all 3 are
      // returned.
      Iterable top = CollectionsKt.sortedWith(counted, cmp).subList(0, Math.min(len, max));
      ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(top, 10));

      for (Pair it : (Iterable<Pair>) top) {
         List parts = StringsKt.split((CharSequence) it.getFirst(), new String[]{"#"}, false, 0);
         // parseInt throws NumberFormatException if the text before '#' is not an integer, and
         // parts.get(1) fails when no '#' is present.
         int id = Integer.parseInt((String) parts.get(0));
         result.add(PairsKt.pairOf((String) parts.get(1), Integer.valueOf(id)));
      }

      return result;
   }

   public final void removeLaunch(@NotNull String pkg, int count) {
      Intrinsics.checkNotNullParameter(pkg, "pkg");
      String target = count + "#" + pkg;
      ArrayList<String> newHistory = new ArrayList<>();
      String has = launchStore.decodeString("launch_count");
      if (has != null) {
         Iterable entries = StringsKt.split(has, new String[]{"@"}, false, 0);
         if (entries != null) {
            for (String entry : (Iterable<String>) entries) {
               if (!Intrinsics.areEqual(entry, target)) {
                  newHistory.add(entry);
               }
            }
         }
      }

      launchStore.encode("launch_count", CollectionsKt.joinToString(newHistory, "@", "", "", -1, "...", null));
   }

   static {
      launchStore = MMKV.mmkvWithID("f_launch_count", 2);
   }
}
