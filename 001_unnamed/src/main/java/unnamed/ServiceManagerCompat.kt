/*
 * Builds a set of system service names, starting from the service manager's own listing. When that
 * listing holds fewer than 30 distinct names, it is treated as incomplete and topped up in two
 * steps. First, each static String field declared on Context is probed, and a name is kept if it
 * resolves to a service. Then a fixed built-in list is added without any check. The set removes
 * duplicates across all steps, each step logs through MainThreadRunner, and no state is kept, so
 * every call queries afresh.
 */
package unnamed

import android.content.Context
import android.util.ArraySet
import java.lang.reflect.Modifier

/*
 * 获取系统服务名列表，系统返回的列表过少时通过反射和内置列表补全
 */
object ServiceManagerCompat {

    /**
     * The returned ArraySet holds unique names in no defined order.
     */
    fun getServiceNames(): android.util.ArraySet<String> {
        val original = MainThreadRunner.serviceManager().listServices()
        val nameArray = ArraySet<String>()
        // Copying into a set drops duplicate entries, so the threshold below counts distinct
        // names. For example, 40 listed entries with 15 repeats leave 25 names, which triggers the
        // fill-in.
        nameArray.addAll(original)
        MainThreadRunner.log("ServiceManagerCompat", "listServices size: ${nameArray.size}")
        // 不足30个则认为系统返回的列表不完整，需要手动补全
        if (nameArray.size < 30) {
            MainThreadRunner.log("ServiceManagerCompat", "listServices too little...")
            // 通过反射获取Context中所有静态String字段，判断对应名称的服务是否存在
            runCatching {
                // declaredFields covers only fields declared on Context itself, not on its
                // superclasses. It also includes String constants that are not service names,
                // which is why each value is probed instead of being added directly.
                for (i in Context::class.java.declaredFields) {
                    if (Modifier.isStatic(i.modifiers)) {
                        if (i.type == String::class.java) {
                            // This step is needed to read fields that are not public.
                            i.isAccessible = true
                            // Reading with a null receiver works because the field is static. A
                            // null value would make the String cast below throw, which ends the
                            // scan through runCatching.
                            val serviceName = i[null]
                            MainThreadRunner.log("ServiceManagerCompat", "getService: $serviceName")
                            // Only names for which getService returns a non-null object are added,
                            // so constants with no registered service are skipped.
                            if (MainThreadRunner.serviceManager().getService(serviceName as String) != null) {
                                nameArray.add(serviceName)
                            }
                        }
                    }
                }
            }
            // These names are added unconditionally and are never passed to getService, so the
            // result can include names that are not registered on the running device. Splitting on
            // newlines yields one entry per line.
            for (item in "android.security.identity\nsuspend_control\nstatusbar\nsystem_update\nandroid.service.gatekeeper.IGateKeeperService\nstatsmanager\nwifiscanner\ndataloader_manager\nresources\ntransparency\nmedia.resource_observer\nwifinl80211\nemergency_affordance\ntranslation\nmedia.audio_policy\nfile_integrity\nvibrator_manager\nsmartspace\nappwidget\nmemtrack.proxy\nusagestats\nvpn_management\nbatterystats\nactivity\nuri_grants\npersistent_data_block\nclipboard\nmusic_recognition\napp_integrity\ndnsresolver\noem_lock\ninputflinger\ndevicestoragemonitor\npermissionmgr\ndevice_config\ntelecom\nethernet\nappops\nbackup\napp_binding\ntestharness\nscheduling_policy\nmedia.audio_flinger\nandroid.hardware.identity.IIdentityCredentialStore/default\ndbinfo\ndreams\nwebviewupdate\nsoundtrigger\nhardware_properties\ncarrier_config\ncontent_suggestions\nsec_key_att_app_id_provider\ntexttospeech\nandroid.hardware.power.IPower/default\naccount\nrestrictions\ndrm.drmManager\nlights\nlocale\nlogcat\noverlay\nnetd_listener\nexternal_vibrator_service\nprocstats\ndevice_policy\nnearby\nactivity_task\nlegacy_permission\npeople\npinner\ngraphicsstats\nmedia_communication\nqchook\nandroid.hardware.camera.provider.ICameraProvider/internal/0\nandroid.security.apc\nsearch\nserial\nmedia.aaudio\nlooper_stats\nconsumer_ir\nuimode\nmedia.camera\napp_hibernation\npackage\nrecovery\nwindow\napp_prediction\ncrossprofileapps\ntethering\ncloudsearch\nnetwork_score\nnetwork_stack\niphonesubinfo\nbluetooth_manager\ndevice_state\ncacheinfo\npermission\nandroid.os.UpdateEngineStableService\nandroid.security.metrics\nandroid.system.suspend.ISystemSuspend/default\necontroller\nandroid.security.maintenance\nmedia.player\nmedia_metrics\nmedia_resource_monitor\nsensorservice\nSurfaceFlingerAIDL\nattention\nshortcut\nresolver\nlocation_time_zone_manager\nbattery\nandroid.security.authorization\nandroid.hardware.drm.IDrmFactory/clearkey\nupdatelock\nrollback\nandroid.hardware.vibrator.IVibrator/default\nincidentcompanion\nmedia.extractor\naccessibility\nreboot_readiness\npackage_native\ngfxinfo\nandroid.hardware.input.processor.IInputProcessor/default\nlock_settings\nadb\ngpu\nnfc\nrcs\nuce\nusb\nauth\nface\nfont\ngame\nimms\nions\nisms\nisub\nmdns\nmidi\nnetd\nrole\ntare\nuser\nvold\nwifi\nattestation_verification\nmedia.metrics\nandroid.hardware.contexthub.IContextHub/default\nandroid.hardware.rebootescrow.IRebootEscrow/default\nblob_store\nincident\nalarm\naudio\ninput\nipsec\nmount\nphone\npower\nprint\nslice\nstats\ntrust\ndiskstats\nnetwork_watchlist\nandroid.security.compat\nsecure_element\nmedia_router\nprocessinfo\nbiometric\nsuspend_control_internal\neuicc_card_controller\nthermalservice\ndevice_identifiers\ncontexthub\nconnmetrics\ntelephony_ims\nSurfaceFlinger\nwallpaper_effects_generation\ntime_zone_detector\notadexopt\nbatteryproperties\npowerstats\ndynamic_system\nandroid.system.keystore2.IKeystoreService/default\ninstalld\nmedia_session\nnotification\nDockObserver\nsensor_privacy\ndeviceidle\npermission_checker\nmanager\nstatsbootstrap\nstoraged_pri\nstoragestats\nvirtualdevice\nmeminfo\ncontent\ninput_method\njobscheduler\ncontent_capture\ncpuinfo\nspeech_recognition\ntextservices\nincremental\ncompaniondevice\nmedia_projection\nandroid.hardware.wifi.supplicant.ISupplicant/default\nsdk_sandbox\ntime_detector\ncolor_display\nplatform_compat\nvoiceinteraction\napp_search\nsimphonebook\nbugreport\nnetstats\nwifip2p\nwifirtt\nwifiaware\nandroid.os.UpdateEngineService\nstatscompanion\nsettings\nautofill\nambient_context\npac_proxy\nwallpaper\nandroid.security.legacykeystore\nsystem_server_dumper\nsafety_center\nruntime\nmedia.resource_manager\nperformance_hint\nandroid.frameworks.stats.IStats/default\nlauncherapps\nservicediscovery\ndisplay\nnetwork_time_update_service\nstoraged\nsystem_config\nsoundtrigger_middleware\nsearch_ui\nandroid.hardware.drm.IDrmFactory/widevine\ncountry_detector\nplatform_compat_native\nnetpolicy\ntextclassification\nlocation\nandroid.hardware.usb.IUsb/default\nconnectivity\ndropbox\ntracing.proxy\ndomain_verification\nmedia.camera.proxy\nnetwork_management\nbinder_calls_stats\ntelephony.registry\nvcn_management".split(
                "\n"
            )) {
                // A name already found by listing or probing is ignored here, because the set
                // keeps one copy.
                nameArray.add(item)
            }
        }

        // When the listing already held 30 or more names, it is returned as-is, with no reflection
        // or built-in names added.
        return nameArray
    }

}
