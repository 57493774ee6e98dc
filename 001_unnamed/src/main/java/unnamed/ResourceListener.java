/*
 * Callback with one method taking a resource filter and a ResourceInfo.
 */
package unnamed;

import net.zenlevik.isecsp.bean.ResourceInfo;

/**
 * Resource listener interface
 */
public interface ResourceListener {

    void onResourceUpdated(int resourceFilter, ResourceInfo portalPreference);


}
