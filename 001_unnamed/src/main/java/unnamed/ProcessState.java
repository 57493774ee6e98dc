/*
 * Groups per-process state in three final fields created with each instance: a PrimaryStore, a
 * SecondaryStore and a HashMap of ClientRecord entries keyed by IBinder.
 */
package unnamed;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class ProcessState {
    @JvmField
    @NotNull
    public final PrimaryStore primaryStore = new PrimaryStore();

    @JvmField
    @NotNull
    public final SecondaryStore secondaryStore = new SecondaryStore();

    @JvmField
    @NotNull
    public final Map<IBinder, ClientRecord> clientsByBinder = new HashMap<>();
}
