/*
 * Saves a serialized job list as bytes under the key "jobs" in an MMKV store with ID f_job, which
 * is opened once at class load. Passing null deletes the entry instead.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JobStore {
   @NotNull
   public static final JobStore INSTANCE;
   public static final MMKV jobStore;

   public final void saveJobs(@Nullable byte[] json) {
      if (json == null) {
         jobStore.removeValueForKey("jobs");
      } else {
         jobStore.putBytes("jobs", json);
      }

   }

   static {
      INSTANCE = new JobStore();
      jobStore = MMKV.mmkvWithID("f_job", 2);
   }
}
