/*
 * Backs a portal list in which each row is a titled group whose tiles are drawn by a nested grid
 * through ResourceChildAdapter. initData2 rebuilds the flat itemList from ArpConfig's web,
 * native-app and desktop folders, filtering by tunnel type and VPN state. It then splits the list
 * into up to three groups keyed by the ArpConfig.lastHost, lastUser and lastToken titles. Opening
 * a non-selectable tile swaps in that folder's children as one group, and refresh either rebuilds
 * or steps up a level. Each switch writes the shared toolbar state and calls the registered
 * FolderListeners.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.common.utils.MMLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenlevik.isecsp.bean.ResourceInfo;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.ipsec.IPSecListData;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.util.ContainsIgnoreCaseUtil;
import net.zenlevik.isecsp.util.ResourceListSortUtil;

/**
 * getCount and getItem work on groupTitles, not on itemList, so one adapter position is one group.
 * groupTitles and groupedItems must change together, because getView looks up groupedItems by the
 * title at a position.
 */
public class ResourceAdapter extends BaseAdapter {

    /**
     * Flat list of tile models, cleared and refilled by initData2 and setCurrentFolder. The groups
     * hold the same ResourceItem objects, not copies of them.
     */
    private ArrayList<ResourceItem> itemList;
    private Activity activity;
    /**
     * Stays null until a folder is opened. refresh reads it and its ancestors to choose between a
     * full rebuild and a step to the parent.
     */
    private AppFolder currentFolder;
    private List<FolderListener> listeners;
    private LayoutInflater inflater;

    /**
     * Shared toolbar state. notifyRootState writes its back and confirm flags directly, so the
     * owning screen sees the change through this same object.
     */
    private MainActivity.ViewState toolBarState;
    private RelativeLayout listContainer;

    /**
     * Maps each group title to its tiles. getView finds a row's tiles by looking up that row's
     * title here.
     */
    private Map<String, ArrayList<ResourceItem>> groupedItems;
    /**
     * Display order of groups. initData2 replaces this list with the one returned by
     * ResourceListSortUtil, so the order is whatever that sort gives.
     */
    private List<String> groupTitles;
    private String title;

    // labels
    public static String cancelLabel = "";
    /**
     * These static labels are reloaded from string resources each time an adapter is constructed,
     * so the most recently built adapter's activity decides their text.
     */
    public static String updateLabel = "";
    public static String installLabel = "";

    /**
     * Callback for folder navigation. In this file only onRootFolderChanged is called: with true
     * after a root rebuild in refresh, and with false after a folder is opened.
     */
    public interface FolderListener {
        void onFolderChanged(boolean showResources);

        void onRootFolderChanged(boolean showBack);
    }

    /**
     * The collections must exist before the initData2 call at the end, which fills itemList,
     * groupTitles and groupedItems. The constructor also reads strings from the activity, so
     * activity must not be null.
     */
    public ResourceAdapter(Activity activity, MainActivity.ViewState stateHolder, RelativeLayout listContainer) {
        this.itemList = new ArrayList<>();
        this.listeners = new ArrayList<>();
        this.groupedItems = new HashMap<>();
        groupTitles = new ArrayList<>();
        title = "";
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.toolBarState = stateHolder;
        this.listContainer = listContainer;

        // update label
        cancelLabel = activity.getString(R.string.cancel);
        updateLabel = activity.getString(R.string.update);
        installLabel = activity.getString(R.string.install);
        // load the applications
        this.initData2();

    }

    // apply a folder to adapter
    public static void applyFolder(ResourceAdapter adapter, AppFolder bookmarkFolder) {
        // Static entry used by ResourceItem.open, which reaches its outer adapter as
        // ResourceAdapter.this.
        adapter.setCurrentFolder(bookmarkFolder);
    }

    /**
     * showDisk true means the root grouped list is shown, so the back button is hidden; inside a
     * folder it is shown. The confirm flag is reset on every call, and listeners run in
     * registration order after the state is written.
     */
    private void notifyRootState(boolean showDisk) {
        toolBarState.showBackButton = !showDisk;
        toolBarState.showConfirmButton = false;

        for (FolderListener listener : listeners) {
            listener.onRootFolderChanged(showDisk);
        }

    }

    // loads the content inside a folder
    private void setCurrentFolder(AppFolder folder) {
        // This replaces itemList with the folder's direct children only; the grid shows them as
        // one group under the folder's name.
        this.currentFolder = folder;
        // The previous tiles are dropped here, and each child gets a new ResourceItem wrapper, so
        // no per-tile view state carries over from an earlier listing.
        this.itemList.clear();

        for(int i=0;i<folder.getSize();++i) {
            ResourceItem treeItem = new ResourceItem();
            treeItem.setResource(folder.getItem(i));
            this.itemList.add(treeItem);
        }
        groupTitles.clear();
        groupedItems.clear();
        groupTitles.add(folder.getName());
        // The group holds a copy of itemList, so a later clear of itemList does not empty the
        // shown group. Example: a folder named Docs with 3 children gives getCount 1 and one grid
        // of 3 tiles.
        groupedItems.put(folder.getName(), new ArrayList<>(itemList));

        // The data change is announced before the toolbar and listeners are told that the view is
        // no longer at the root.
        this.notifyDataSetChanged();

        this.notifyRootState(false);
    }



    // adds a folder change listener
    public void addListener(FolderListener listener) {
        // Duplicates are detected with equals, so a listener added twice is still called once per
        // change.
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    // refresh the resources
    public void refresh() {
        // At the root (no folder, or a folder of one of the root folders, which the grouped list
        // shows) the whole list is rebuilt from config. Otherwise the parent folder is shown, so
        // refresh acts as a step up the tree.
        if (currentFolder == null || currentFolder.getParentFolder() == null
                || currentFolder.getParentFolder().getParentFolder() == null) {
            // The rebuild re-reads the config, so filters such as tunnel type are applied again.
            // initData2 does not notify by itself, which is why notifyDataSetChanged is called
            // here.
            this.initData2();
            this.notifyDataSetChanged();
            this.notifyRootState(true);
        } else {
            // Example: with root, then A, then B open, refresh shows A's children as one group; a
            // further refresh at A rebuilds the root list.
            setCurrentFolder(currentFolder.getParentFolder());
        }
    }

    // loads the initial tree items
    public void initData2() {

            MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), itemList.clear().");

            itemList.clear();
            // The shared ArpConfig.resourceInfos is cleared together with the tiles, because the
            // split loop at the end refills it from this rebuild's sandbox entries.
            ArpConfig.getInstance().resourceInfos.clear();

            MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), for web list.");

            //Web 资源
            if((PortalSettings.getInstance().isWebTabEnabled())){

                MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), show web.");

                AppFolder folder = ArpConfig.getInstance().getWebFolder();

                Boolean isShowIpSec = false;
                // IPsec counts as delivered only when its list data is non-empty, is not the empty
                // array "[]" and contains no 404 status line.
                if (AppConfig.useIpsec && !TextUtils.isEmpty(IPSecListData.ipsecListData) && !IPSecListData.ipsecListData.equals("[]")
                        && !IPSecListData.ipsecListData.contains("HTTP/1.1 404 Not Found")){
                    isShowIpSec = true;
                }

                Boolean isShowIpAssign = false;
                // IP assignment counts only when it is enabled and getWgConfig() exists with a
                // getNumber() above zero.
                if (AppConfig.ipAssignEnabled && VpnParamsPreparer.getInstance().getState().getWgConfig() != null
                        && VpnParamsPreparer.getInstance().getState().getWgConfig().getNumber() > 0){
                    isShowIpAssign = true;
                }

                for(int i = 0;i<folder.getSize();++i) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), folder.size() position: " + i);

                    BookmarkNode portalItem = folder.getItem(i);

                    // While spaPending is false, bookmark entries are dropped unless IPsec or IP
                    // assignment was found above. While it is true, this check is skipped and
                    // bookmarks stay.
                    if(VpnManager.getInstance().spaPending == false && portalItem.isBookmark()){
                        if (isShowIpSec == false && isShowIpAssign == false) {
                            //ipsec、ipassign 都没有下发的时候，不显示L3的资源.
                            MMLogUtils.i(AppConstants.LOG_TAG, "L3VPN is not started and does not display L3 resources.");
                            continue;
                        }
                    }

                    if (portalItem != null) {
                        MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), portalItem != null.");

                        String itemId = portalItem.getId();
                        // Tunnel filtering applies only while hostResolved is false and the item
                        // has an id. Ids matching https(l4vpn), http(l4vpn) or ftp(l4vpn),
                        // ignoring case, are dropped when tunnelType is 2; every other id is
                        // dropped when tunnelType is 1.
                        if (!TextUtils.isEmpty(itemId) && !VpnManager.getInstance().hostResolved) {
                            if (ContainsIgnoreCaseUtil.equalsIgnoreCase(itemId, "https(l4vpn)") || ContainsIgnoreCaseUtil.equalsIgnoreCase(itemId, "http(l4vpn)")
                                    || ContainsIgnoreCaseUtil.equalsIgnoreCase(itemId, "ftp(l4vpn)")) {
                                MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), is https(l4vpn).");
                                if (VpnManager.getInstance().tunnelType == 2) {
                                    MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), l3 only, no show l4 resource.");
                                    continue;
                                }
                            } else {
                                MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), not is https(l4vpn).");

                                if (VpnManager.getInstance().tunnelType == 1) {
                                    MMLogUtils.i(AppConstants.LOG_TAG, "l4 only, no show l3 resource.");
                                    continue;
                                }
                            }
                        }
                    }

                    ResourceItem app = new ResourceItem();
                    MMLogUtils.i(AppConstants.LOG_TAG, "l4 only, setData().");

                    // The node is fetched again by index, and each kept item is appended in folder
                    // order.
                    app.setResource(folder.getItem(i));
                    this.itemList.add(app);
                }
            }

            MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), showApplication.");

            // Native apps are added with no tunnel or VPN filtering.
            if (PortalSettings.getInstance().isApplicationTabEnabled()) {
                //获取 原生 app 列表
                AppFolder folderNative = ArpConfig.getInstance().getNativeFolder();
                for(int i = 0;i<folderNative.getSize();++i) {
                    ResourceItem native_app = new ResourceItem();
                    native_app.setResource(folderNative.getItem(i));
                    this.itemList.add(native_app);
                }
            }

            // desktop on demand

            MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), showDesktop.");

            // Desktop entries are skipped entirely when tunnelType is 2.
            if((PortalSettings.getInstance().isDesktopTabEnabled()) && VpnManager.getInstance().tunnelType != 2){

                AppFolder folderHost = ArpConfig.getInstance().getHostFolderRoot();

                for (int i = 0; i < folderHost.getSize(); ++i) {
                    ResourceItem resrouceItem = new ResourceItem();
                    resrouceItem.setResource(folderHost.getItem(i));

                    // A desktop node without a name is given its id as its name. This changes the
                    // shared node in the config folder, so the tile and any later reads show the
                    // id.
                    if(TextUtils.isEmpty(folderHost.getItem(i).getName())){
                        folderHost.getItem(i).setName(folderHost.getItem(i).getId());
                    }

                    // This type tag is what sends the item into the DD group in the split below.
                    resrouceItem.setResourceType("HOME_RESOURCE_TYPE_DD");

                    this.itemList.add(resrouceItem);
                }
            }


            // 通知刷新沙箱资源列表信息.
            MMLogUtils.i(AppConstants.LOG_TAG, "send broadcast refrush sandbox resource list.");
            Intent intent = new Intent();
            intent.setAction("action_resources");
            // The action_resources broadcast goes out only when ArrayMobileApp has a current
            // activity; otherwise no notice is sent.
            if(ArrayMobileApp.getCurrentActivity() != null){
                ArrayMobileApp.getCurrentActivity().sendBroadcast(intent);
            }


            MMLogUtils.i(AppConstants.LOG_TAG, "ResourceAdapter initData(), itemListNetAuth.");

                // Group titles fall back to string resources when empty. They are static ArpConfig
                // fields, so the fallback persists into later rebuilds and into the ResourceInfo
                // entries built below.
                if (TextUtils.isEmpty(ArpConfig.lastHost)) {
                    ArpConfig.lastHost = activity.getString(R.string.web_resource_name);
                }
                if (TextUtils.isEmpty(ArpConfig.lastUser)) {
                    ArpConfig.lastUser = activity.getString(R.string.dd_resource_name);
                }
                if (TextUtils.isEmpty(ArpConfig.lastToken)) {
                    ArpConfig.lastToken = activity.getString(R.string.net_resource_name);
                }

                ArrayList<ResourceItem> itemListL4 = new ArrayList<>();
                ArrayList<ResourceItem> itemListDD = new ArrayList<>();
                ArrayList<ResourceItem> itemListNetAuth = new ArrayList<>();
                // Walking from the end reverses each group's order relative to itemList. Example:
                // itemList [w1, w2, d1] gives the DD group [d1] and, if neither web id contains
                // l4vpn, the NetAuth group [w2, w1].
                for (int index = itemList.size() - 1; index > -1; index--) {
                    // sandbox-only resources are listed only when all resources are shown
                    if (AppConfig.showAllResources || itemList.get(index).resource == null || TextUtils.isEmpty(itemList.get(index).resource.getSandbox())
                            || !itemList.get(index).resource.getSandbox().equals("1")) {
                        // sandboxFlag can be 1 only when AppConfig.showAllResources is true,
                        // because otherwise the condition above skips items whose sandbox is "1".
                        // So resourceInfos is filled only in that mode.
                        int sandboxFlag = 0;
                        if (!TextUtils.isEmpty(itemList.get(index).resource.getSandbox()) && itemList.get(index).resource.getSandbox().equals("1")) {
                            sandboxFlag = 1;
                        }
                        // A DD-typed tile goes to itemListDD. Otherwise, an id containing l4vpn (a
                        // case-sensitive contains) goes to itemListL4, and everything else goes to
                        // itemListNetAuth. Sandbox items also get a ResourceInfo carrying "1" for
                        // DD or "2" for the others, plus their group title.
                        if( itemList.get(index).getResourceType().equals("HOME_RESOURCE_TYPE_DD") ){

                            itemListDD.add(itemList.get(index));

                            if (sandboxFlag == 1){
                                ArpConfig.getInstance().resourceInfos.add(new ResourceInfo(itemList.get(index).resource.getId(),
                                        itemList.get(index).resource.getName(), "1", ArpConfig.lastUser));
                            }
                        }else{
                            if (itemList.get(index).resource.getId().contains("l4vpn")) {
                                itemListL4.add(itemList.get(index));
                                if (sandboxFlag == 1) {
                                    ArpConfig.getInstance().resourceInfos.add(new ResourceInfo(itemList.get(index).resource.getId(),
                                            itemList.get(index).resource.getName(), "2", ArpConfig.lastHost));
                                }
                            } else {
                                itemListNetAuth.add(itemList.get(index));
                                if (sandboxFlag == 1) {
                                    ArpConfig.getInstance().resourceInfos.add(new ResourceInfo(itemList.get(index).resource.getId(),
                                            itemList.get(index).resource.getName(), "2", ArpConfig.lastToken));
                                }
                            }
                        }
                    }
                }

                // The global ddResourceList is cleared and refilled in place with this rebuild's
                // desktop group.
                AppConfig.ddResourceList.clear();
                AppConfig.ddResourceList.addAll(itemListDD);

                // Visibility is decided by itemList, not by the groups, so items later left out of
                // every group still keep the container visible.
                listContainer.setVisibility(itemList.size() > 0 ? View.VISIBLE : View.GONE);

                groupedItems.clear();
                groupTitles.clear();
                // Empty groups are not added, so getCount counts only non-empty groups, at most
                // three.
                if (itemListL4.size() > 0) {
                    groupTitles.add(ArpConfig.lastHost);
                    groupedItems.put(ArpConfig.lastHost, itemListL4);
                }
                if (itemListDD.size() > 0) {
                    groupTitles.add(ArpConfig.lastUser);
                    groupedItems.put(ArpConfig.lastUser, itemListDD);
                }
                if (itemListNetAuth.size() > 0) {
                    groupTitles.add(ArpConfig.lastToken);
                    groupedItems.put(ArpConfig.lastToken, itemListNetAuth);
                }

                // groupTitles is replaced by the sorted list. groupedItems is keyed by title, so
                // reordering needs no change to the map.
                groupTitles = ResourceListSortUtil.resourceListSort(groupTitles);
    }

    // Adapter Methods
    @Override
    public int getCount() {
        return groupTitles.size();  // 分类的 item 个数.
    }

    @Override
    public Object getItem(int i) {
        return  groupTitles.get(i);  // 返回每个分类的名称.
    }

    @Override
    public long getItemId(int i) {

        // The position doubles as the id, so an id names a slot, not a group, once the titles are
        // re-sorted or rebuilt.
        return i;
    }

    // get View method

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row that already carries a binding is reused; otherwise a new row is inflated
        // without attaching it to the parent.
        ResourceItemBinding binding = (ResourceItemBinding) DataBindingUtil.getBinding(convertView);

        if( binding == null ){
            // init view
            binding = DataBindingUtil.inflate(inflater, R.layout.resource_item, parent, false);
        }

        // A fresh 4-column vertical staggered grid is built on each call, with vertical scrolling
        // turned off so the inner grid does not scroll on its own inside the outer list.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };;

        binding.itemRecycler.setLayoutManager(gridLayoutManager);

        // The list starts empty so the child adapter always gets a list when there are no groups.
        // When groups exist, the title at this position selects the tiles.
        List<ResourceItem> list = new ArrayList<>();
        if((groupedItems != null && groupedItems.size() > 0 ) && (groupTitles != null && groupTitles.size() > 0)){
            list = groupedItems.get(groupTitles.get(position));
        }
        // A new child adapter is made on every getView, so the tiles are rebound each time the row
        // is redrawn.
        ResourceChildAdapter resourceChildAdapter = new ResourceChildAdapter(activity, list);
        binding.itemRecycler.setAdapter(resourceChildAdapter);

        binding.itemName.setText(this.groupTitles.get(position));


        // An empty title hides the header text while the tiles still show.
        if (TextUtils.isEmpty(this.groupTitles.get(position))) {
            binding.itemName.setVisibility(View.GONE);
        } else {
            binding.itemName.setVisibility(View.VISIBLE);
        }

        return binding.getRoot();

    }

    /**
     * Observable view model for one tile, wrapping a BookmarkNode. Setters that call
     * notifyPropertyChanged let bound views refresh, while resource and resourceType change
     * without notice. As an inner class, it reaches its adapter through ResourceAdapter.this.
     */
    public class ResourceItem extends BaseObservable {
        private String resourceName = "";
        private String resourceDesc = "";
        private String fileSize = "";
        private String percentage = "";
        private String resourceType = "";
        private String installBtnText = "";
        private boolean inProgress = false;
        private boolean downloadFailed = false;
        private boolean category = false;
        private boolean showDivider = true;
        private boolean showInstallButton = false;

        /**
         * Set only through setResource. bindFromResource, open and onLongPressed all dereference
         * it, so it must be set before any of them is called.
         */
        public BookmarkNode resource;

        private ResourceItemBinding binding;

        /**
         * Like the other observable setters here, this stores the value before notifying, so an
         * observer that reads the getter during the notification sees the new value.
         */
        public void setInstallBtnText(String text) {
            this.installBtnText = text;
            notifyPropertyChanged(37);
        }

        public void setInProgress(boolean inProgress) {
            this.inProgress = inProgress;
            notifyPropertyChanged(36);
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
            notifyPropertyChanged(60);
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
            notifyPropertyChanged(33);
        }

        public void setDownloadFailed(boolean downloadFailed) {
            this.downloadFailed = downloadFailed;
            notifyPropertyChanged(24);
        }

        public void setCategory(boolean category) {
            this.category = category;
            notifyPropertyChanged(9);
        }

        public void setResource(BookmarkNode resource) {
            this.resource = resource;
        }

        public void bindFromResource() {
            // The link goes both ways: the node gets this item as its view model, then the name
            // and description are copied in, each triggering a notification.
            this.resource.setViewModel(this);
            this.setResourceName(this.resource.getName());
            this.setResourceDesc(this.resource.getDescription());
            // A native app's tile shows its install state and download progress.
            if (this.resource instanceof NativeAppRegistry.NativeApp) {
                ((NativeAppRegistry.NativeApp) this.resource).updateViewModel();
            }
        }

        /**
         * The icon and background setters are empty, so values passed to them do not change this
         * item.
         */
        public void setIcon(Drawable icon) {
            // nothing to do here
        }

        public void setIconRes(int iconRes) {
            // nothing to do here
        }

        public void setBackgroundRes(int backgroundRes) {
            // nothing to do here
        }

        public void setShowInstallButton(boolean showInstallButton) {
            this.showInstallButton = showInstallButton;
            notifyPropertyChanged(72);
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
            notifyPropertyChanged(65);
        }

        public void setResourceDesc(String resourceDesc) {
            this.resourceDesc = resourceDesc;
            notifyPropertyChanged(64);
        }

        public void setShowDivider(boolean show) {
            this.showDivider = show;
            this.notifyPropertyChanged(70);
        }

        @Bindable
        public boolean isShowInstallButton() {
            return this.showInstallButton;
        }

        @Bindable
        public String getInstallBtnText() {
            return installBtnText;
        }

        @Bindable
        public boolean isInProgress() {
            return inProgress;
        }

        @Bindable
        public String getPercentage() {
            return percentage;
        }

        @Bindable
        public String getFileSize() {
            return fileSize;
        }

        @Bindable
        public boolean isDownloadFailed() {
            return downloadFailed;
        }

        @Bindable
        public boolean isCategory() {
            return category;
        }

        @Bindable
        public String getResourceName() {
            return this.resourceName;
        }

        @Bindable
        public String getResourceDesc() {
            return this.resourceDesc;
        }

        @Bindable
        public boolean isShowDivider() {
            return this.showDivider;
        }

        public String getResourceType() {
            return resourceType;
        }

        /**
         * No notification is sent here, so resourceType must be set before the item is grouped.
         * initData2 reads it to pick the tile's group.
         */
        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public void onInstallClicked(final View view) {
            if (this.resource instanceof NativeAppRegistry.NativeApp) {

                // The view tag acts as a gate. A null or true tag allows one toggle, then the tag
                // stays false for 500 ms. Example: taps at 0 and 300 ms give one toggle, and a tap
                // at 600 ms toggles again.
                if (Boolean.valueOf(view.getTag() == null || (Boolean) view.getTag())) {
                    view.setTag(false);
                    ((NativeAppRegistry.NativeApp) this.resource).toggleDownload();
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setTag(true);
                        }
                    }, 500L);
                }
            }
        }

        public void open() {
            // Selectable nodes have their state cleared. Any other node is cast to AppFolder and
            // opened in this adapter, which replaces the list with its children.
            if (resource.isSelectable()) {
                resource.clearState();
            } else {
                applyFolder(ResourceAdapter.this, (AppFolder) this.resource);
            }
        }

        public boolean onLongPressed() {
            // Native apps are removed from the queue, and web apps open their URL. Both cases, and
            // every other node, report the press as handled.
            if(this.resource instanceof NativeAppRegistry.NativeApp) {
                ((NativeAppRegistry.NativeApp) this.resource).removeFromQueue();
            }else if(this.resource instanceof WebAppList.WebApp){
                ((WebAppList.WebApp) this.resource).viewUrl();
            }
            return true;
        }

        public void bind(ResourceItemBinding binding) {
           // Keeps the binding and sets this item on it, so the layout reads these getters.
           this.binding = binding;
           this.binding.setItem(this);
        }
    }
    }
