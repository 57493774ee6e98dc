package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.zenlevik.isecsp.browser.R;

public class AboutActivityBinding extends ActivityAboutBinding implements IdClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The image is found by its id and stored in slot 7 of the bindings array, while slots 0
        // to 6 hold the tagged views this class binds itself.
        sViewsWithIds.put(R.id.about_img, 7);
    }

    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the id given to each IdClickListener in the constructor: 1 closes, 2 (the
        // update entry) updates the app, 3 (the device-id row) copies the device id. A click with
        // no view model set does nothing.
        switch (sourceId) {
            case 1: {
                net.zenlevik.isecsp.portal.AboutActivity.AboutViewModel about = super.mAbout;
                boolean aboutJavaLangObjectNull = (about) != (null);
                if (aboutJavaLangObjectNull) {
                    about.close();
                }
                break;
            }
            case 2: {
                net.zenlevik.isecsp.portal.AboutActivity.AboutViewModel about = super.mAbout;
                boolean aboutJavaLangObjectNull = (about) != (null);
                if (aboutJavaLangObjectNull) {
                    about.updateApp();
                }
                break;
            }
            case 3: {
                net.zenlevik.isecsp.portal.AboutActivity.AboutViewModel about = super.mAbout;
                boolean aboutJavaLangObjectNull = (about) != (null);
                if (aboutJavaLangObjectNull) {
                    about.copyDeviceId();
                }
                break;
            }
        }
    }

    public AboutActivityBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 slots from the inflated layout: indices 0 to 6 are the
        // tagged views and 7 is the image, which is passed on to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AboutActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, matching the single registration slot 0
        // that setAbout uses.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[7]
        );
        // Each bound view is cast from its slot, and the tag that mapBindings used to find it is
        // then cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new IdClickListener(this, 1);
        mCallback2 = new IdClickListener(this, 2);
        mCallback3 = new IdClickListener(this, 3);
        // invalidateAll runs last, after every view and listener exists, so the first binding pass
        // attaches the listeners and fills all texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, and 0x10 alone is enough because every mask tested
                // in executeBindings includes it; for example 0x10 & 0x13 is nonzero, so the
                // version text is refreshed along with the listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change that executeBindings has not applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 83 is accepted and routed to setAbout, where a value of another type
        // throws ClassCastException; every other id returns false.
        if (83 == variableId) {
            setAbout((net.zenlevik.isecsp.portal.AboutActivity.AboutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAbout(@Nullable net.zenlevik.isecsp.portal.AboutActivity.AboutViewModel About) {
        // Registering on local field 0 makes this view model's property changes arrive in
        // onFieldChange with localFieldId 0. Registration happens before mAbout is assigned.
        updateRegistration(0, About);
        this.mAbout = About;
        synchronized(this) {
            // Bit 0x1 is in every view mask but is not 0x10, so a new view model refreshes all
            // texts and the update entry's visibility but does not reattach the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAbout((net.zenlevik.isecsp.portal.AboutActivity.AboutViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAbout(net.zenlevik.isecsp.portal.AboutActivity.AboutViewModel About, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 82) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Unknown field ids are reported as not handled and set no bit.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared in one locked step, so a change flagged while the
            // views are being updated sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // about != null
        boolean aboutJavaLangObjectNull = false;
        // about
        net.zenlevik.isecsp.portal.AboutActivity.AboutViewModel about = super.mAbout;
        java.lang.String aboutCopyRight = null;
        java.lang.String aboutDeviceId = null;
        java.lang.String aboutVersion = null;
        int AboutViewModelSelectedViewVISIBLEVIEWGON = 0;
        boolean aboutSelected = false;

        // 0x1f covers bits 0 to 4, and getters run only when a matching bit is set. With a null
        // view model each value keeps its null or false default, which clears the texts and hides
        // the update entry.
        if ((dirtyFlags & 0x1fL) != 0) {
                aboutJavaLangObjectNull = (about) != (null);

            if ((dirtyFlags & 0x15L) != 0) {
                if (aboutJavaLangObjectNull) {
                    aboutCopyRight = about.getCopyRight();
                }
            }
            if ((dirtyFlags & 0x11L) != 0) {

                    if (aboutJavaLangObjectNull) {
                        // canUpdate is re-read only for bits 0x1 and 0x10, that is when the view
                        // model is replaced, field 0 fires, or everything is invalidated; no
                        // single property field refreshes it.
                        aboutSelected = about.canUpdate();
                    }
                if((dirtyFlags & 0x11L) != 0) {
                    if(aboutSelected) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // update entry is only shown when an update is possible
                    AboutViewModelSelectedViewVISIBLEVIEWGON = ((aboutSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (aboutJavaLangObjectNull) {
                    aboutVersion = about.getVersion();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (aboutJavaLangObjectNull) {
                    aboutDeviceId = about.getDeviceId();
                }
            }
        }
        // Listeners are attached only on a full invalidation, because only invalidateAll sets bit
        // 0x10.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView3.setOnClickListener(mCallback2);
            this.mboundView5.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, aboutVersion);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // mboundView3 is also the update row wired to listener 2, so hiding it removes that
            // click target as well.
            this.mboundView3.setVisibility(AboutViewModelSelectedViewVISIBLEVIEWGON);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, aboutCopyRight);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, aboutDeviceId);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): about
        flag 1 (0x2L): field 82, version text
        flag 2 (0x4L): field 13, copyright text
        flag 3 (0x8L): field 21, device id text
        flag 4 (0x10L): click listeners
        flag 5 (0x20L): android.view.View.GONE
        flag 6 (0x40L): android.view.View.VISIBLE
    flag mapping end*/
}
