/*
 * Binds a LoginMultiSteps.LoginForm to its layout: a username field, three password fields with
 * eye icons and separators, a device-name field, a spinner container, a back link and a submit
 * button. setState puts the form in observed slot 0. Each property change the form reports reaches
 * onChangeState, which sets one dirty bit. executeBindings then takes and clears the bits and
 * pushes only the affected texts, hints, visibilities and listeners into the views. User edits
 * flow back through the five InverseBindingListener fields, and focus and text events go through
 * reusable holder objects that point at the current form. All reads and writes of mDirtyFlags
 * happen under synchronized(this).
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.fvbox.lib.R;

import net.zenlevik.isecsp.portal.LoginMultiSteps;

/**
 * Views passed to the super constructor, such as editText1 and backLin, are used here as inherited
 * fields. This class adds the views that carry binding expressions but have no inherited field. It
 * is the ClickCallback of its own two IdClickListener instances.
 */
public class LoginStepsBinding extends LoginMultiStepsBinding implements IdClickListener.ClickCallback {

    /**
     * With no included layouts, mapBindings creates no nested bindings for this root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;

    /**
     * Maps views that need a slot but have no binding expression to fixed slots 22–43 of the
     * bindings array. Slots 0–21 are filled from the views' binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot number here must match the index the constructor casts for that view. For
        // example, slot 40 is cast to CheckBox and slot 43 to RecyclerView. Changing one side
        // without the other gives a ClassCastException or the wrong view.
        sViewsWithIds.put(R.id.title, 22);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.tv_title, 23);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_env_check_icon, 24);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.imgSpinner, 25);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.spin_methods, 26);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_dynamic_code2, 27);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_edit_dynamic_code2, 28);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.dynamic_code_img2, 29);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_dynamic_code2_line, 30);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_phone_code_lin, 31);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_phone_code_send, 32);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_phone_code_line, 33);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_phone_code_edit, 34);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_phone_code_edit_line, 35);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_dynamic_code, 36);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_edit_dynamic_code, 37);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.dynamic_code_img, 38);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.login_dynamic_code_line, 39);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.cb_remember_pass, 40);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.tv_forgot_pwd, 41);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.other_login_list_top_line, 42);
        sViewsWithIds.put(net.zenlevik.isecsp.browser.R.id.other_login_list, 43);
    }
    // views
    @NonNull
    private final LinearLayout mRootLayout;
    /**
     * These views carry binding expressions but have no inherited field. They are cast from slots
     * 0–21 in the constructor and stay fixed for the life of the binding.
     */
    @NonNull
    private final View mSeparatorTop;
    @NonNull
    private final View mSeparatorBottom;
    @NonNull
    private final View mPanelLine;
    @NonNull
    private final View mPanelDivider;
    @NonNull
    private final View mPhoneLine;
    @NonNull
    private final TextView mPhoneLabel;
    /**
     * Bound both ways to state.deviceName, through setText in executeBindings and
     * mFifthFieldBinding on edits, and shown or hidden with state.deviceRegister.
     */
    @NonNull
    private final EditText mDynamicCodeInput;
    @NonNull
    private final Button mSubmitButton;
    @NonNull
    private final RelativeLayout mRelativeContainer;
    @NonNull
    private final View mSeparatorLeft;
    @NonNull
    private final View mSeparatorMiddle;
    @NonNull
    private final View mSeparatorRight;
    /**
     * Built once in the constructor with source ids 1 and 2. They are attached to backLin and
     * mSubmitButton only in the 0x8000 block, so a change of form does not reattach them.
     */
    @Nullable
    private final View.OnClickListener mOnClickListener1;
    @Nullable
    private final View.OnClickListener mOnClickListener2;
    // listeners
    private Password3FocusListener mPassword3FocusListener;
    /**
     * Created on first need in executeBindings and then reused. setValue repoints them at the
     * current form on each rebind instead of allocating new objects.
     */
    private Password2FocusListener mPassword2FocusListener;
    private PasswordFocusListener mPasswordFocusListener;
    private Password2TextListener mPassword2TextListener;
    private PasswordTextListener mPasswordTextListener;
    private Password3TextListener mPassword3TextListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener mFirstFieldBinding = new InverseBindingListener() {
        // Runs after editText1's text changes, because executeBindings passes this listener to
        // setTextWatcher. It copies the text into state.password.
        @Override
        public void onChange() {
            // Inverse of state.password
            //         is state.setPassword((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(editText1);
            // localize variables for thread safety
            // state != null
            boolean stateJavaLangObjectNull = false;
            // state
            LoginMultiSteps.LoginForm state = mState;

            // mState is read once into a local, so a concurrent setState cannot swap it between
            // this check and the call. With no form bound, the edit is not stored anywhere.
            stateJavaLangObjectNull = (state) != (null);
            if (stateJavaLangObjectNull) {
                state.setPassword(((String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for editText2: its text goes to state.setPassword2 when a form is bound.
     */
    private InverseBindingListener mSecondFieldBinding = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of state.password2
            //         is state.setPassword2((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(editText2);
            // localize variables for thread safety
            // state != null
            boolean stateJavaLangObjectNull = false;
            // state
            LoginMultiSteps.LoginForm state = mState;

            stateJavaLangObjectNull = (state) != (null);
            if (stateJavaLangObjectNull) {
                state.setPassword2(((String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for editText3, writing state.password3.
     */
    private InverseBindingListener mThirdFieldBinding = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of state.password3
            //         is state.setPassword3((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(editText3);
            // localize variables for thread safety
            // state != null
            boolean stateJavaLangObjectNull = false;
            // state
            LoginMultiSteps.LoginForm state = mState;

            stateJavaLangObjectNull = (state) != (null);
            if (stateJavaLangObjectNull) {
                state.setPassword3(((String) (callbackArg_0)));
            }
        }
    };
    /**
     * Writes the username field's text into state.username. Unlike the password listeners, this
     * one is attached only on a full rebind (bit 0x8000).
     */
    private InverseBindingListener mFourthFieldBinding = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of state.username
            //         is state.setUsername((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(edtUsernameMultiLoginVal);
            // localize variables for thread safety
            // state != null
            boolean stateJavaLangObjectNull = false;
            // state
            LoginMultiSteps.LoginForm state = mState;

            stateJavaLangObjectNull = (state) != (null);
            if (stateJavaLangObjectNull) {
                state.setUsername(((String) (callbackArg_0)));
            }
        }
    };
    /**
     * Writes the text of mDynamicCodeInput into state.deviceName. It is attached only on a full
     * rebind.
     */
    private InverseBindingListener mFifthFieldBinding = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of state.deviceName
            //         is state.setDeviceName((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mDynamicCodeInput);
            // localize variables for thread safety
            // state != null
            boolean stateJavaLangObjectNull = false;
            // state
            LoginMultiSteps.LoginForm state = mState;

            stateJavaLangObjectNull = (state) != (null);
            if (stateJavaLangObjectNull) {
                state.setDeviceName(((String) (callbackArg_0)));
            }
        }
    };

    /**
     * mapBindings walks root once and fills a 44-slot array (indices 0–43) from binding tags and
     * sViewsWithIds. The private constructor then casts each slot to its view type.
     */
    public LoginStepsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludedLayouts, sViewsWithIds));
    }
    private LoginStepsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects. It matches the single registration slot 0 used
        // by setState and onFieldChange.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[1]
            , (CheckBox) bindings[40]
            , (ImageView) bindings[38]
            , (ImageView) bindings[29]
            , (EditText) bindings[7]
            , (EditText) bindings[11]
            , (EditText) bindings[15]
            , (EditText) bindings[4]
            , (ImageView) bindings[8]
            , (ImageView) bindings[12]
            , (ImageView) bindings[16]
            , (ImageView) bindings[25]
            , (LinearLayout) bindings[36]
            , (LinearLayout) bindings[27]
            , (View) bindings[30]
            , (View) bindings[39]
            , (EditText) bindings[37]
            , (EditText) bindings[28]
            , (ImageView) bindings[24]
            , (EditText) bindings[34]
            , (View) bindings[35]
            , (LinearLayout) bindings[31]
            , (View) bindings[33]
            , (TextView) bindings[32]
            , (EditText) bindings[18]
            , (RecyclerView) bindings[43]
            , (LinearLayout) bindings[42]
            , (Spinner) bindings[26]
            , (RelativeLayout) bindings[22]
            , (TextView) bindings[41]
            , (TextView) bindings[23]
            );
        // Clearing each tag removes the binding marker that mapBindings read, so the views' tags
        // hold nothing after setup.
        this.backLin.setTag(null);
        this.editText1.setTag(null);
        this.editText2.setTag(null);
        this.editText3.setTag(null);
        this.edtUsernameMultiLoginVal.setTag(null);
        this.imgEye.setTag(null);
        this.imgEye2.setTag(null);
        this.imgEye3.setTag(null);
        this.loginPhoneNumberSend.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mSeparatorTop = (View) bindings[10];
        this.mSeparatorTop.setTag(null);
        this.mSeparatorBottom = (View) bindings[13];
        this.mSeparatorBottom.setTag(null);
        this.mPanelLine = (View) bindings[14];
        this.mPanelLine.setTag(null);
        this.mPanelDivider = (View) bindings[17];
        this.mPanelDivider.setTag(null);
        this.mPhoneLine = (View) bindings[19];
        this.mPhoneLine.setTag(null);
        this.mPhoneLabel = (TextView) bindings[2];
        this.mPhoneLabel.setTag(null);
        this.mDynamicCodeInput = (EditText) bindings[20];
        this.mDynamicCodeInput.setTag(null);
        this.mSubmitButton = (Button) bindings[21];
        this.mSubmitButton.setTag(null);
        this.mRelativeContainer = (RelativeLayout) bindings[3];
        this.mRelativeContainer.setTag(null);
        this.mSeparatorLeft = (View) bindings[5];
        this.mSeparatorLeft.setTag(null);
        this.mSeparatorMiddle = (View) bindings[6];
        this.mSeparatorMiddle.setTag(null);
        this.mSeparatorRight = (View) bindings[9];
        this.mSeparatorRight.setTag(null);
        // Records this binding on the root view so the data-binding library can later return it
        // for that view.
        setRootTag(root);
        // listeners
        mOnClickListener1 = new IdClickListener(this, 1);
        mOnClickListener2 = new IdClickListener(this, 2);
        // Runs last, after every view field is set, so the first executeBindings pass finds all
        // views in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing replaces any pending bits with 0x8000. No update is
                // lost, because every mask tested in executeBindings includes 0x8000.
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is pending, for example after setState and before the scheduled
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 83 is the only variable id this layout accepts. Any other id returns false so the caller
        // can tell this binding lacks that variable; a null form is accepted and clears the views.
        if (83 == variableId) {
            setState((LoginMultiSteps.LoginForm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setState(@Nullable LoginMultiSteps.LoginForm State) {
        // Moves observation of slot 0 from the previous form to this one. Property changes of the
        // new form then reach onFieldChange, and those of the old form no longer do.
        updateRegistration(0, State);
        this.mState = State;
        synchronized(this) {
            // Bit 0x1 is in every state-dependent mask, so a new form refreshes all texts, hints,
            // visibilities and focus/text listeners. It does not redo the 0x8000-only click and
            // watcher wiring.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 83 that setVariable accepts, so observers of this binding learn that
        // its state variable changed.
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the form, is observed. Any other slot returns false, which tells the
        // library no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeState((LoginMultiSteps.LoginForm) object, fieldId);
        }
        return false;
    }
    private boolean onChangeState(LoginMultiSteps.LoginForm state, int fieldId) {
        // fieldId 0 stands for a change of the whole object and sets 0x1, like setState. Each
        // other id sets one bit. For example, id 51 sets 0x40, and the next pass then runs only
        // the blocks masked 0x8041: it reads getPassword and sets editText1's text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 23) {
            // state.deviceRegister
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 74) {
            // state.spinnerVisible
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 81) {
            // state.usernameShown
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 80) {
            // state.username
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 59) {
            // state.passwordVisible
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 51) {
            // state.password
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 58) {
            // state.passwordHint
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 54) {
            // state.password2Visible
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 52) {
            // state.password2
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 53) {
            // state.password2Hint
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 57) {
            // state.password3Visible
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 55) {
            // state.password3
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 56) {
            // state.password3Hint
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 22) {
            // state.deviceName
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // Ids not listed here return false and mark nothing dirty, so unrelated property changes
        // cause no rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and zeroed under the lock before any view work. A change that arrives
        // mid-pass sets fresh bits and schedules another pass instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int stateSpinnerVisibleViewVISIBLEViewGONE = 0;
        int statePassword2VisibleViewVISIBLEViewGONE = 0;
        String statePassword2 = null;
        boolean statePasswordVisible = false;
        String stateDeviceName = null;
        boolean statePassword2Visible = false;
        boolean stateUsernameShown = false;
        PasswordFocusListener statePasswordFocusListener = null;
        int stateUsernameShownViewVISIBLEViewGONE = 0;
        boolean stateSpinnerVisible = false;
        String stateUsername = null;
        boolean statePassword3Visible = false;
        boolean stateDeviceRegister = false;
        Password3TextListener statePassword3TextListener = null;
        String statePassword = null;
        String statePassword3 = null;
        Password2FocusListener statePassword2FocusListener = null;
        String statePassword2Hint = null;
        String statePasswordHint = null;
        String statePassword3Hint = null;
        Password3FocusListener statePassword3FocusListener = null;
        int statePasswordVisibleViewVISIBLEViewGONE = 0;
        Password2TextListener statePassword2TextListener = null;
        // The form is read once. If it is null, every getter call below is skipped and the
        // defaults apply: texts and hints null, visibilities GONE, listeners removed.
        LoginMultiSteps.LoginForm state = mState;
        int stateDeviceRegisterViewVISIBLEViewGONE = 0;
        PasswordTextListener statePasswordTextListener = null;
        int statePassword3VisibleViewVISIBLEViewGONE = 0;

        // 0xffff covers bits 0x1 through 0x8000, which are all the bits setState, onChangeState
        // and invalidateAll can set. All reads from the form happen in this section before any
        // view is touched.
        if ((dirtyFlags & 0xffffL) != 0) {


            // The listener holders depend only on which form is bound. They are refreshed on 0x1
            // or 0x8000 but not on any single-property bit.
            if ((dirtyFlags & 0x8001L) != 0) {

                    if (state != null) {
                        // bind the reused listener objects to state
                        if (mPasswordFocusListener == null) {
                            mPasswordFocusListener = new PasswordFocusListener();
                        }
                        // setValue returns the holder itself here because state is non-null. Only
                        // a null form would yield null.
                        statePasswordFocusListener = mPasswordFocusListener.setValue(state);
                        if (mPassword3TextListener == null) {
                            mPassword3TextListener = new Password3TextListener();
                        }
                        statePassword3TextListener = mPassword3TextListener.setValue(state);
                        if (mPassword3FocusListener == null) {
                            mPassword3FocusListener = new Password3FocusListener();
                        }
                        statePassword3FocusListener = mPassword3FocusListener.setValue(state);
                        if (mPassword2TextListener == null) {
                            mPassword2TextListener = new Password2TextListener();
                        }
                        statePassword2TextListener = mPassword2TextListener.setValue(state);
                        if (mPasswordTextListener == null) {
                            mPasswordTextListener = new PasswordTextListener();
                        }
                        statePasswordTextListener = mPasswordTextListener.setValue(state);
                        if (mPassword2FocusListener == null) {
                            mPassword2FocusListener = new Password2FocusListener();
                        }
                        statePassword2FocusListener = mPassword2FocusListener.setValue(state);
                    }
            }
            // Example: a passwordVisible notification sets 0x20, so this mask 0x8021 matches. A
            // false value maps to View.GONE, and the apply phase hides editText1, imgEye and two
            // separators.
            if ((dirtyFlags & 0x8021L) != 0) {

                    if (state != null) {
                        // read state.passwordVisible
                        statePasswordVisible = state.isPasswordVisible();
                    }
                if((dirtyFlags & 0x8021L) != 0) {
                    if(statePasswordVisible) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                    // read state.passwordVisible ? View.VISIBLE : View.GONE
                    statePasswordVisibleViewVISIBLEViewGONE = ((statePasswordVisible) ? (View.VISIBLE) : (View.GONE));
            }
            // Mask 0x8003 is deviceRegister's own bit 0x2 plus the new-form and full-rebind bits.
            // Each later read block follows the same rule with its property's bit.
            if ((dirtyFlags & 0x8003L) != 0) {

                    if (state != null) {
                        // read state.deviceRegister
                        stateDeviceRegister = state.isDeviceRegister();
                    }
                if((dirtyFlags & 0x8003L) != 0) {
                    if(stateDeviceRegister) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                    // read state.deviceRegister ? View.VISIBLE : View.GONE
                    stateDeviceRegisterViewVISIBLEViewGONE = ((stateDeviceRegister) ? (View.VISIBLE) : (View.GONE));
            }
            // deviceName's bit is 0x4000, so its mask is 0xc001.
            if ((dirtyFlags & 0xc001L) != 0) {

                    if (state != null) {
                        // read state.deviceName
                        stateDeviceName = state.getDeviceName();
                    }
            }
            if ((dirtyFlags & 0x8201L) != 0) {

                    if (state != null) {
                        // read state.password2
                        statePassword2 = state.getPassword2();
                    }
            }
            if ((dirtyFlags & 0x8801L) != 0) {

                    if (state != null) {
                        // read state.password3Visible
                        statePassword3Visible = state.isPassword3Visible();
                    }
                if((dirtyFlags & 0x8801L) != 0) {
                    if(statePassword3Visible) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                    // read state.password3Visible ? View.VISIBLE : View.GONE
                    statePassword3VisibleViewVISIBLEViewGONE = ((statePassword3Visible) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x8041L) != 0) {

                    if (state != null) {
                        // read state.password
                        statePassword = state.getPassword();
                    }
            }
            if ((dirtyFlags & 0x8081L) != 0) {

                    if (state != null) {
                        // read state.passwordHint
                        statePasswordHint = state.getPasswordHint();
                    }
            }
            if ((dirtyFlags & 0x8101L) != 0) {

                    if (state != null) {
                        // read state.password2Visible
                        statePassword2Visible = state.isPassword2Visible();
                    }
                if((dirtyFlags & 0x8101L) != 0) {
                    if(statePassword2Visible) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                    // read state.password2Visible ? View.VISIBLE : View.GONE
                    statePassword2VisibleViewVISIBLEViewGONE = ((statePassword2Visible) ? (View.VISIBLE) : (View.GONE));
            }
            // spinnerVisible uses bit 0x4 and decides whether mRelativeContainer is shown.
            if ((dirtyFlags & 0x8005L) != 0) {

                    if (state != null) {
                        // read state.spinnerVisible
                        stateSpinnerVisible = state.isSpinnerVisible();
                    }
                if((dirtyFlags & 0x8005L) != 0) {
                    if(stateSpinnerVisible) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                    // read state.spinnerVisible ? View.VISIBLE : View.GONE
                    stateSpinnerVisibleViewVISIBLEViewGONE = ((stateSpinnerVisible) ? (View.VISIBLE) : (View.GONE));
            }
            // password3Hint's bit 0x2000 gives mask 0xa001.
            if ((dirtyFlags & 0xa001L) != 0) {

                    if (state != null) {
                        // read state.password3Hint
                        statePassword3Hint = state.getPassword3Hint();
                    }
            }
            if ((dirtyFlags & 0x8011L) != 0) {

                    if (state != null) {
                        // read state.username
                        stateUsername = state.getUsername();
                    }
            }
            if ((dirtyFlags & 0x9001L) != 0) {

                    if (state != null) {
                        // read state.password3
                        statePassword3 = state.getPassword3();
                    }
            }
            if ((dirtyFlags & 0x8401L) != 0) {

                    if (state != null) {
                        // read state.password2Hint
                        statePassword2Hint = state.getPassword2Hint();
                    }
            }
            // usernameShown's bit 0x8 gives mask 0x8009. Its visibility is applied to the username
            // field and mSeparatorLeft.
            if ((dirtyFlags & 0x8009L) != 0) {

                    if (state != null) {
                        // read state.usernameShown
                        stateUsernameShown = state.isUsernameShown();
                    }
                if((dirtyFlags & 0x8009L) != 0) {
                    if(stateUsernameShown) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }
                    // read state.usernameShown ? View.VISIBLE : View.GONE
                    stateUsernameShownViewVISIBLEViewGONE = ((stateUsernameShown) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // batch finished




        if ((dirtyFlags & 0x8000L) != 0) {

            // Reached only on a full rebind. These click listeners and inverse listeners read
            // mState when they fire, so they never need rewiring when the form changes.
            this.backLin.setOnClickListener(mOnClickListener1);
            // Inverse Binding Event Handlers
            TextViewBindingAdapter.setTextWatcher(this.edtUsernameMultiLoginVal, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null
                    , (TextViewBindingAdapter.AfterTextChanged)null
                    , mFourthFieldBinding);
            TextViewBindingAdapter.setTextWatcher(this.mDynamicCodeInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null
                    , (TextViewBindingAdapter.AfterTextChanged)null
                    , mFifthFieldBinding);
            this.mSubmitButton.setOnClickListener(mOnClickListener2);
        }
        // Each apply block uses the same mask as the read block that computed its value, so a
        // value is never applied unless it was read in this pass.
        if ((dirtyFlags & 0x8021L) != 0) {

                this.editText1.setVisibility(statePasswordVisibleViewVISIBLEViewGONE);
                this.imgEye.setVisibility(statePasswordVisibleViewVISIBLEViewGONE);
                this.mSeparatorMiddle.setVisibility(statePasswordVisibleViewVISIBLEViewGONE);
                this.mSeparatorRight.setVisibility(statePasswordVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x8041L) != 0) {

                // The binding adapter's setText leaves the view alone when the text already
                // matches. This keeps the inverse listener's write-back from bouncing the same
                // value back into the field.
                TextViewBindingAdapter.setText(this.editText1, statePassword);
        }
        if ((dirtyFlags & 0x8001L) != 0) {

                // Each password field gets a focus holder, an onTextChanged holder and its inverse
                // listener. setTextWatcher removes the watcher it added earlier to that view, so
                // repeated rebinds do not stack watchers.
                this.editText1.setOnFocusChangeListener(statePasswordFocusListener);
                TextViewBindingAdapter.setTextWatcher(this.editText1, (TextViewBindingAdapter.BeforeTextChanged)null, statePasswordTextListener, (TextViewBindingAdapter.AfterTextChanged)null, mFirstFieldBinding);
                this.editText2.setOnFocusChangeListener(statePassword2FocusListener);
                TextViewBindingAdapter.setTextWatcher(this.editText2, (TextViewBindingAdapter.BeforeTextChanged)null, statePassword2TextListener, (TextViewBindingAdapter.AfterTextChanged)null, mSecondFieldBinding);
                this.editText3.setOnFocusChangeListener(statePassword3FocusListener);
                TextViewBindingAdapter.setTextWatcher(this.editText3, (TextViewBindingAdapter.BeforeTextChanged)null, statePassword3TextListener, (TextViewBindingAdapter.AfterTextChanged)null, mThirdFieldBinding);
                // loginPhoneNumberSend receives the same focus and text-change holders as
                // editText3 but no inverse listener, so its text is not written back to the form.
                this.loginPhoneNumberSend.setOnFocusChangeListener(statePassword3FocusListener);
                TextViewBindingAdapter.setTextWatcher(this.loginPhoneNumberSend, (TextViewBindingAdapter.BeforeTextChanged)null, statePassword3TextListener, (TextViewBindingAdapter.AfterTextChanged)null, (InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x8081L) != 0) {

                this.editText1.setHint(statePasswordHint);
        }
        if ((dirtyFlags & 0x8101L) != 0) {

                // password2Visible drives editText2, imgEye2, mSeparatorTop and mSeparatorBottom
                // together.
                this.editText2.setVisibility(statePassword2VisibleViewVISIBLEViewGONE);
                this.imgEye2.setVisibility(statePassword2VisibleViewVISIBLEViewGONE);
                this.mSeparatorTop.setVisibility(statePassword2VisibleViewVISIBLEViewGONE);
                this.mSeparatorBottom.setVisibility(statePassword2VisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x8201L) != 0) {

                TextViewBindingAdapter.setText(this.editText2, statePassword2);
        }
        if ((dirtyFlags & 0x8401L) != 0) {

                this.editText2.setHint(statePassword2Hint);
        }
        if ((dirtyFlags & 0x8801L) != 0) {

                // password3Visible drives editText3, imgEye3, mPanelLine and mPanelDivider
                // together.
                this.editText3.setVisibility(statePassword3VisibleViewVISIBLEViewGONE);
                this.imgEye3.setVisibility(statePassword3VisibleViewVISIBLEViewGONE);
                this.mPanelLine.setVisibility(statePassword3VisibleViewVISIBLEViewGONE);
                this.mPanelDivider.setVisibility(statePassword3VisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9001L) != 0) {

                TextViewBindingAdapter.setText(this.editText3, statePassword3);
        }
        if ((dirtyFlags & 0xa001L) != 0) {

                this.editText3.setHint(statePassword3Hint);
        }
        if ((dirtyFlags & 0x8009L) != 0) {

                this.edtUsernameMultiLoginVal.setVisibility(stateUsernameShownViewVISIBLEViewGONE);
                this.mSeparatorLeft.setVisibility(stateUsernameShownViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x8011L) != 0) {

                TextViewBindingAdapter.setText(this.edtUsernameMultiLoginVal, stateUsername);
        }
        if ((dirtyFlags & 0x8003L) != 0) {

                // deviceRegister shows or hides the line, the label and the device-name input as
                // one group.
                this.mPhoneLine.setVisibility(stateDeviceRegisterViewVISIBLEViewGONE);
                this.mPhoneLabel.setVisibility(stateDeviceRegisterViewVISIBLEViewGONE);
                this.mDynamicCodeInput.setVisibility(stateDeviceRegisterViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

                TextViewBindingAdapter.setText(this.mDynamicCodeInput, stateDeviceName);
        }
        if ((dirtyFlags & 0x8005L) != 0) {

                // Only the container is toggled, not the spinner inside it.
                this.mRelativeContainer.setVisibility(stateSpinnerVisibleViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impl #1
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {


        // Back-link click, source id 1. It calls goBack on the form bound at click time and does
        // nothing when no form is bound.
        LoginMultiSteps.LoginForm state = mState;
        // localize variables for thread safety
        // state != null
        boolean stateJavaLangObjectNull = false;



        stateJavaLangObjectNull = (state) != (null);
        if (stateJavaLangObjectNull) {
            state.goBack();
        }
    }
    // callback impl #2
    public final void _internalCallbackOnClick1(int sourceId , View callbackArg_0) {


        // Submit-button click, source id 2. It calls submitForm on the current form and is ignored
        // when mState is null.
        LoginMultiSteps.LoginForm state = mState;
        // localize variables for thread safety
        // state != null
        boolean stateJavaLangObjectNull = false;



        stateJavaLangObjectNull = (state) != (null);
        if (stateJavaLangObjectNull) {
            state.submitForm();
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {

        // The ids match those given to the two IdClickListener instances in the constructor. Any
        // other id falls through and does nothing.
        switch(sourceId) {
            case 1: {
                _internalCallbackOnClick(sourceId , callbackArg_0);
                break;
            }
            case 2: {
                _internalCallbackOnClick1(sourceId , callbackArg_0);
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class PasswordFocusListener implements View.OnFocusChangeListener{
        private LoginMultiSteps.LoginForm value;
        /**
         * setValue stores the form and returns null for a null form, so a view given the result
         * gets no listener. onFocusChange dereferences value, so the holder must be attached only
         * while value is non-null.
         */
        public PasswordFocusListener setValue(LoginMultiSteps.LoginForm value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            this.value.onPasswordFocusChange(arg0, arg1); 
        }
    }
    /**
     * Same holder pattern, forwarding focus changes to onPassword2FocusChange.
     */
    public static class Password2FocusListener implements View.OnFocusChangeListener{
        private LoginMultiSteps.LoginForm value;
        public Password2FocusListener setValue(LoginMultiSteps.LoginForm value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            this.value.onPassword2FocusChange(arg0, arg1); 
        }
    }
    /**
     * Same holder pattern, forwarding to onPassword3FocusChange. It is attached to both editText3
     * and loginPhoneNumberSend.
     */
    public static class Password3FocusListener implements View.OnFocusChangeListener{
        private LoginMultiSteps.LoginForm value;
        public Password3FocusListener setValue(LoginMultiSteps.LoginForm value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            this.value.onPassword3FocusChange(arg0, arg1); 
        }
    }
    /**
     * Forwards the onTextChanged arguments (text, start, replaced length, new length) unchanged to
     * the form's onPasswordTextChanged.
     */
    public static class PasswordTextListener implements TextViewBindingAdapter.OnTextChanged{
        private LoginMultiSteps.LoginForm value;
        public PasswordTextListener setValue(LoginMultiSteps.LoginForm value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onPasswordTextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Same forwarding holder for editText2, calling onPassword2TextChanged.
     */
    public static class Password2TextListener implements TextViewBindingAdapter.OnTextChanged{
        private LoginMultiSteps.LoginForm value;
        public Password2TextListener setValue(LoginMultiSteps.LoginForm value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onPassword2TextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Same forwarding holder, calling onPassword3TextChanged for editText3 and
     * loginPhoneNumberSend.
     */
    public static class Password3TextListener implements TextViewBindingAdapter.OnTextChanged{
        private LoginMultiSteps.LoginForm value;
        public Password3TextListener setValue(LoginMultiSteps.LoginForm value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onPassword3TextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;

}
