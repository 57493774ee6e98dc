package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.zenlevik.isecsp.portal.PortalList;

/**
 * Binding for main_menu, the portal list's popup menu: binding_1 About, binding_2 diagnostics,
 * binding_3 log; each calls the handler.
 */
public class MainMenuBinding extends ViewDataBinding implements IdClickListener.ClickCallback {
    private final View[] mItems = new View[3];
    @Nullable
    private PortalList.LoginController mHandler;
    private long mDirtyFlags = -1L;

    public MainMenuBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private MainMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        for (int i = 0; i < mItems.length; i++) {
            mItems[i] = (View) bindings[i + 1];
            mItems[i].setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    public void setHandler(@Nullable PortalList.LoginController handler) {
        this.mHandler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        PortalList.LoginController handler = mHandler;
        if (handler == null) {
            return;
        }
        if (sourceId == 1) {
            handler.onAboutClicked();
        } else if (sourceId == 2) {
            handler.openDiagnostics();
        } else {
            handler.openLog();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            for (int i = 0; i < mItems.length; i++) {
                mItems[i].setOnClickListener(new IdClickListener(this, i + 1));
            }
        }
    }
}
