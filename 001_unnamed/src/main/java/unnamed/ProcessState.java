package unnamed;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ProcessState {
    @Marker
    @NotNull
    public final PrimaryStore primaryStore = new PrimaryStore();

    @Marker
    @NotNull
    public final SecondaryStore secondaryStore = new SecondaryStore();

    @Marker
    @NotNull
    public final Map<IBinder, ClientRecord> clientsByBinder = new HashMap<>();
}
