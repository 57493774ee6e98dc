/*
 * Holds app-wide settings in one MMKV store opened in multi-process mode, so separate processes
 * share the stored values. Each setting is a MmkvDelegate that pairs a storage key with a default
 * value. The properties array holds one KProperty per setting, and the static accessors pass
 * INSTANCE with the matching array entry to the delegate's getValue or setValue. Static fields
 * initialize from top to bottom: mmkv first, then properties, then INSTANCE, then the delegates.
 */
package unnamed;

import android.os.Build;

import com.tencent.mmkv.MMKV;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public final class SystemConfig {

  /**
   * This is declared ahead of every delegate, because each delegate receives it during static
   * initialization. The id selects the MMKV instance that all these settings share.
   */
  public static final MMKV mmkv = MMKV.mmkvWithID("f_system_config", MMKV.MULTI_PROCESS_MODE);

  // Built before INSTANCE is assigned, so every reference gets a null receiver.
  public static final KProperty[] properties = {
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "hidePath",
          "getHidePath()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "hideRoot",
          "getHideRoot()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "hideSim",
          "getHideSim()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "hideVPN",
          "getHideVPN()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "visitExternalApp",
          "getVisitExternalApp()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "disableKill",
          "getDisableKill()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "stablePattern",
          "getStablePattern()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "disableNetwork",
          "getDisableNetwork()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "preloadProcessCount",
          "getPreloadProcessCount()I", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "enableLauncherView",
          "getEnableLauncherView()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "allowSystemInteraction",
          "getAllowSystemInteraction()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "allowSecurityKeyboard",
          "getAllowSecurityKeyboard()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "backToHome",
          "getBackToHome()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "useHook",
          "getUseHook()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "virtualUid",
          "getVirtualUid()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "overrideOpPackageName",
          "getOverrideOpPackageName()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "preloadApplication",
          "getPreloadApplication()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "preloadApplicationCount",
          "getPreloadApplicationCount()I", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "useOptRule",
          "getUseOptRule()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "autoForeground",
          "getAutoForeground()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "lastLevel",
          "getLastLevel()I", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "privateSecurity",
          "getPrivateSecurity()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "keepAppDataOnAutoUninstall",
          "getKeepAppDataOnAutoUninstall()Z", 0),
      TextHelpers.wrapFlow(SystemConfig.INSTANCE, SystemConfig.class, "killPackageAndRemoveTask",
          "getKillPackageAndRemoveTask()Z", 0)
  };

  /**
   * The accessors below pass this object to each delegate call, not the receiver recorded in the
   * properties entries.
   */
  @NotNull
  public static final SystemConfig INSTANCE = new SystemConfig();

  /**
   * Each key is a plain MMKV string key and is case-sensitive. Changing a key string stops reading
   * any value already stored under the old key.
   */
  @NotNull
  public static final MmkvDelegate<Boolean> hidePath = new MmkvDelegate<>("_hide_path", false, mmkv);
  @NotNull
  public static final MmkvDelegate<Boolean> hideRoot = new MmkvDelegate<>("_hide_root", false, mmkv);
  @NotNull
  public static final MmkvDelegate<Boolean> hideSim = new MmkvDelegate<>("_hide_sim", false, mmkv);
  /**
   * The field is hideVpn, but its properties entry at index 3 spells the name hideVPN.
   */
  @NotNull
  public static final MmkvDelegate<Boolean> hideVpn = new MmkvDelegate<>("_hide_vpn",
      false, mmkv);

  /**
   * Visible external apps
   */
  @NotNull
  public static final MmkvDelegate<Boolean> visibleExternalApp = new MmkvDelegate<>(
      "_visible_external_app", false, mmkv);

  /**
   * Disable application kill
   */
  @NotNull
  public static final MmkvDelegate<Boolean> disableKill = new MmkvDelegate<>(
      "_disable_kill", false, mmkv);

  /**
   * The default is true, unlike most boolean settings here, which default to false. Its properties
   * entry is index 6.
   */
  @NotNull
  public static final MmkvDelegate<Boolean> stablePattern = new MmkvDelegate<>(
      "_stable_pattern", true, mmkv);

  /**
   * Disable application network connect
   */
  @NotNull
  public static final MmkvDelegate<Boolean> disableNetwork = new MmkvDelegate<>(
      "_disable_network", false, mmkv);

  /**
   * Preload processes
   */
  @NotNull
  public static final MmkvDelegate<Integer> preloadProcessCount = new MmkvDelegate<>("_preload_process",
      3, mmkv);

  /**
   * Enable launcher view
   */
  @NotNull
  public static final MmkvDelegate<Boolean> enableLauncherView = new MmkvDelegate<>(
      "_enable_launcher_view", true, mmkv);

  /**
   * Enable system interaction
   */
  @NotNull
  public static final MmkvDelegate<Boolean> allowSystemInteraction = new MmkvDelegate<>(
      "_allow_system_interaction", true, mmkv);

  /**
   * Its properties entry is index 11, between allowSystemInteraction and backToHome.
   */
  @NotNull
  public static final MmkvDelegate<Boolean> allowSecurityKeyboard = new MmkvDelegate<>(
      "_allow_security_keyboard", false, mmkv);

  /**
   * Back to home screen
   */
  @NotNull
  public static final MmkvDelegate<Boolean> backToHome = new MmkvDelegate<>("_back_to_home", false, mmkv);

  /**
   * Use hook functionality
   */
  @NotNull
  public static final MmkvDelegate<Boolean> useHook = new MmkvDelegate<>("_use_hook",
      false,
      mmkv);

  /**
   * Virtual uid
   */
  @NotNull
  public static final MmkvDelegate<Boolean> virtualUid = new MmkvDelegate<>(
      "_virtual_uid", true, mmkv);

  /**
   * The key keeps the mixed-case opPackageName, and any reader of this key must match that
   * spelling exactly.
   */
  @NotNull
  public static final MmkvDelegate<Boolean> overrideOpPackageName = new MmkvDelegate<>(
      "_override_opPackageName", false, mmkv);

  @NotNull
  public static final MmkvDelegate<Boolean> preloadApplication = new MmkvDelegate<>(
      "_preload_application", true, mmkv);

  @NotNull
  public static final MmkvDelegate<Integer> preloadApplicationCount = new MmkvDelegate<>(
      "_preload_application_count", 2, mmkv);

  /**
   * The field is optRule, but its properties entry at index 18 is named useOptRule, and the stored
   * key is _opt_f_rule.
   */
  @NotNull
  public static final MmkvDelegate<Boolean> optRule = new MmkvDelegate<>("_opt_f_rule", false, mmkv);

  @NotNull
  public static final MmkvDelegate<Boolean> autoForeground = new MmkvDelegate<>("_auto_foreground", false,
      mmkv);

  /**
   * The default is read from Build.VERSION.SDK_INT when the class initializes, so it equals the
   * running OS API level, for example 33 on Android 13.
   */
  @NotNull
  public static final MmkvDelegate<Integer> lastLevel = new MmkvDelegate<>("_last_level",
      Build.VERSION.SDK_INT, mmkv);

  @NotNull
  public static final MmkvDelegate<Boolean> privateSecurity = new MmkvDelegate<>("_private_security",
      false, mmkv);

  /**
   * Its properties entry is index 22, the one just before killPackageAndRemoveTask.
   */
  @NotNull
  public static final MmkvDelegate<Boolean> keepAppDataOnAutoUninstall = new MmkvDelegate<>(
      "_keep_app_data_on_auto_uninstall", true, mmkv);

  /**
   * Index 23 is the last properties entry, and both accessors for this setting below must pass it.
   */
  @NotNull
  public static final MmkvDelegate<Boolean> killPackageAndRemoveTask = new MmkvDelegate<>(
      "_kill_package_and_remove_task", true, mmkv);

  /**
   * Reads through the delegate with entry 20, the lastLevel reference, and casts to Integer to
   * match the delegate's type parameter before unboxing to int.
   */
  public static int getLastLevel2() {
    return (Integer) lastLevel.getValue(INSTANCE, properties[20]);
  }

  /**
   * Writes through the same delegate and index 20 as getLastLevel2, autoboxing the int to Integer.
   */
  public static void setLastLevel(int value) {
    lastLevel.setValue(INSTANCE, properties[20], value);
  }

  /**
   * This pairs with getKillPackageAndRemoveTask2, and both use index 23. Passing another setting's
   * index would hand the delegate the wrong property reference.
   */
  public static void setKillPackageAndRemoveTask(boolean value) {
    killPackageAndRemoveTask.setValue(INSTANCE, properties[23], value);
  }

  /**
   * The cast result is unboxed to boolean, so a null returned by getValue would throw
   * NullPointerException here.
   */
  public static boolean getKillPackageAndRemoveTask2() {
    return (Boolean) killPackageAndRemoveTask.getValue(INSTANCE, properties[23]);
  }
}
