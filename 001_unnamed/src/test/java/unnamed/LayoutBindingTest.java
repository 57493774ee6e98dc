package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.zenlevik.isecsp.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutBindingTest {

    /** Every data-bound layout inflates through DataBindingUtil into its binding class and binds with no variable set. */
    @Test
    public void everyBoundLayoutInflatesWithItsBinding() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        Object[][] layouts = {
                {R.layout.activity_about, AboutActivityBinding.class},
                {R.layout.empty_portal_item, CardItemBinding.class},
                {R.layout.portal_item, ItemCardBinding.class},
                {R.layout.activity_main, MainLayoutBinding.class},
                {R.layout.fragment_resource, HomeBinding.class},
                {R.layout.fragment_settings, SettingsPageBinding.class},
                {R.layout.fragment_status, FragmentStatusBindingImpl.class},
                {R.layout.alertdialog, ItemDetailBinding.class},
                {R.layout.add_new_account, AddNewAccountBinding.class},
                {R.layout.login_multi_steps, LoginStepsBinding.class},
                {R.layout.spinner_method, LoginMultiStepsBinding2.class},
                {R.layout.spinner_dropdown, DropdownItemBinding.class},
                {R.layout.resource_item, ResourceItemBindingImpl.class},
                {R.layout.access_mode_item, AccessModeItemBinding.class},
                {R.layout.audio_mode_item, AudioModeItemBinding.class},
                {R.layout.activity_otp1, ActivityOtp1BindingImpl.class},
                {R.layout.activity_portallist, PortalListBinding.class},
                {R.layout.main_menu, MainMenuBinding.class},
                {R.layout.activity_log, ActivityLogBinding.class},
                {R.layout.log_level_item, LogLevelItemBinding.class}};
        for (Object[] entry : layouts) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, (Integer) entry[0], null, false);
            assertNotNull(binding);
            assertEquals(entry[1], binding.getClass());
            binding.executePendingBindings();
            assertEquals(binding, DataBindingUtil.getBinding(binding.getRoot()));
        }
    }
}
