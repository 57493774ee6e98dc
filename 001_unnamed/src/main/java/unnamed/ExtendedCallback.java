package unnamed;

import kotlin.Metadata;
import kotlin.jvm.internal.markers.KMappedMarker;

@Metadata(bv = {1, 0, 3}, d1 = "\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001:\u0001\u0002¨\u0006\u0003", d2 = {"Lpq;", "Ljq;", "a", "kotlin-stdlib"}, k = 1, mv = {1, 5, 1})
public interface ExtendedCallback extends KMappedMarker {

    @Metadata(bv = {1, 0, 3}, d1 = "\u0000\b\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001¨\u0006\u0002", d2 = {"pq$a", "Ljq;", "kotlin-stdlib"}, k = 1, mv = {1, 5, 1})
    public interface ExtendedCallbackAlias extends KMappedMarker {
    }
}
