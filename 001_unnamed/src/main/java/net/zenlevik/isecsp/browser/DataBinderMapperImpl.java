package net.zenlevik.isecsp.browser;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import unnamed.*;

/**
 * Maps each data-bound layout to its binding class, as the per-module mapper that the data binding
 * compiler generates does. The layouts carry the root tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int[] LAYOUTS = {
            R.layout.activity_about, R.layout.empty_portal_item, R.layout.portal_item, R.layout.activity_main,
            R.layout.fragment_resource, R.layout.fragment_settings, R.layout.fragment_status, R.layout.alertdialog,
            R.layout.add_new_account, R.layout.login_multi_steps, R.layout.spinner_method, R.layout.spinner_dropdown,
            R.layout.resource_item, R.layout.access_mode_item, R.layout.audio_mode_item, R.layout.activity_otp1,
            R.layout.activity_portallist, R.layout.main_menu, R.layout.activity_log, R.layout.log_level_item};
    private static final String[] NAMES = {
            "activity_about", "empty_portal_item", "portal_item", "activity_main",
            "fragment_resource", "fragment_settings", "fragment_status", "alertdialog",
            "add_new_account", "login_multi_steps", "spinner_method", "spinner_dropdown",
            "resource_item", "access_mode_item", "audio_mode_item", "activity_otp1",
            "activity_portallist", "main_menu", "activity_log", "log_level_item"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int i = indexOf(layoutId);
        if (i < 0) {
            return null;
        }
        Object tag = view.getTag();
        if (!("layout/" + NAMES[i] + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + NAMES[i] + " is invalid. Received: " + tag);
        }
        switch (i) {
            case 0: return new AboutActivityBinding(component, view);
            case 1: return new CardItemBinding(component, view);
            case 2: return new ItemCardBinding(component, view);
            case 3: return new MainLayoutBinding(component, view);
            case 4: return new HomeBinding(component, view);
            case 5: return new SettingsPageBinding(component, view);
            case 6: return new FragmentStatusBindingImpl(component, view);
            case 7: return new ItemDetailBinding(component, view);
            case 8: return new AddNewAccountBinding(component, view);
            case 9: return new LoginStepsBinding(component, view);
            case 10: return new LoginMultiStepsBinding2(component, view);
            case 11: return new DropdownItemBinding(component, view);
            case 12: return new ResourceItemBindingImpl(component, view);
            case 13: return new AccessModeItemBinding(component, view);
            case 14: return new AudioModeItemBinding(component, view);
            case 15: return new ActivityOtp1BindingImpl(component, view);
            case 16: return new PortalListBinding(component, view);
            case 17: return new MainMenuBinding(component, view);
            case 18: return new ActivityLogBinding(component, view);
            default: return new LogLevelItemBinding(component, view);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < NAMES.length; i++) {
            if (("layout/" + NAMES[i] + "_0").equals(tag)) {
                return LAYOUTS[i];
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    private static int indexOf(int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] == layoutId) {
                return i;
            }
        }
        return -1;
    }
}
