/*
 * Routes intercepted binder interface calls to per-method hook objects and otherwise falls through
 * to the original call. Constructing any subclass scans its own nested classes, plus those of
 * classes named in its HookClasses annotation, and stores one MethodHook instance per annotated
 * method name in hooks. dispatch looks up the called method's name there and either runs the hook
 * or goes to callOriginal, which hands the call to the MethodCallBack. The companion fills a
 * service-name-to-class registry from a fixed root list once, and bindManager uses it to create
 * and cache one instance per (realBinder, clientBinder) pair.
 */
package unnamed

import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.util.Pair
import com.fvbox.lib.system.binder.FInvocationHandler
import com.fvbox.lib.system.proxy.FIAccountManager
import com.fvbox.lib.system.proxy.FIActivityManager
import com.fvbox.lib.system.proxy.FIAppOpsService
import com.fvbox.lib.system.proxy.FIAudioService
import com.fvbox.lib.system.proxy.FIAutoFillManager
import com.fvbox.lib.system.proxy.FIBluetoothManager
import com.fvbox.lib.system.proxy.FIClipboard
import com.fvbox.lib.system.proxy.FIConnectivityManager
import com.fvbox.lib.system.proxy.FIContentService
import com.fvbox.lib.system.proxy.FIDevicePolicyManager
import com.fvbox.lib.system.proxy.FIInputMethodManager
import com.fvbox.lib.system.proxy.FIJobScheduler
import com.fvbox.lib.system.proxy.FILocationManager
import com.fvbox.lib.system.proxy.FINotificationManager
import com.fvbox.lib.system.proxy.FIPackageInstaller
import com.fvbox.lib.system.proxy.FIPackageManager
import com.fvbox.lib.system.proxy.FIServiceProxy
import com.fvbox.lib.system.proxy.FIShortcutService
import com.fvbox.lib.system.proxy.FIStorageManager
import com.fvbox.lib.system.proxy.FISystemProxy
import com.fvbox.lib.system.proxy.FIVivoPermission
import com.fvbox.lib.system.proxy.FIWifiManager
import com.fvbox.lib.system.proxy.FIWindowManager
import com.fvbox.lib.system.proxy.device.FITelephony
import com.fvbox.lib.system.proxy.device.FTelephonyManager
import com.fvbox.lib.system.proxy.hook.ProxyMethod
import com.fvbox.lib.system.proxy.hook.ProxyMethods
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 代理类管理器，子类可增加 inner class 扩展 hook 方法
 * 类继承中只有本类 inner class 会生效
 */
abstract class ProxyManager {

    // 方法名 : MethodHook
    @JvmField
    val hooks: MutableMap<String, MethodHook> = HashMap()

    /**
     * hooks is declared above this block so it is already initialized here; javaClass is the
     * runtime subclass, and declaredClasses gives only classes declared directly in it, not in its
     * superclasses.
     */
    init {
        // 注册内部代理
        javaClass.declaredClasses.forEach { registerHooks(it) }
        // 注册在 hook 类中的代理
        val forName = javaClass.getAnnotation(HookClasses::class.java)
        if (forName != null) {
            // These run after the subclass's own nested classes, so a name registered here
            // replaces one from a nested class.
            forName.value.forEach { className ->
                className.java.declaredClasses.forEach { registerHooks(it) }
            }
        }
    }

    /**
     * 注册 method hook
     */
    fun registerHooks(klass: Class<*>) {
        // single method hooker
        klass.getAnnotation(ProxyMethod::class.java)?.let { annotation ->
            val methodName = annotation.value
            // A ProxyMethod with an empty value registers nothing.
            if (!TextUtils.isEmpty(methodName)) {
                try {
                    // newInstance needs an accessible no-arg constructor, so a hook must be a
                    // static nested class; a failed construction or cast lands in the catch and
                    // leaves the name unregistered.
                    hooks[methodName] = klass.newInstance() as MethodHook
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        }

        // multi-methods hooker
        klass.getAnnotation(ProxyMethods::class.java)?.let { annotation ->
            annotation.value.forEach { methodName ->
                try {
                    // Each listed name gets its own instance, so a class annotated with two names
                    // yields two separate hook objects; a name also given by ProxyMethod on the
                    // same class is overwritten here.
                    hooks[methodName] = klass.newInstance() as MethodHook
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        }
    }

    /**
     * hook 分发
     */
    @Throws(
        RemoteException::class,
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InvocationTargetException::class,
        ProxyException::class
    )
    /**
     * Lookup is by method name only, so every overload of a name, such as two methods both named
     * query, goes to the same hook.
     */
    open fun dispatch(
        userSpace: FInvocationHandler.UserSpace,
        method: Method,
        args: Array<out Any>?,
        callBack: MethodCallBack
    ): Any? {
        val hook = hooks[method.name]
        // 在hooks中找不到，则认为无需hook
        return if (null == hook)
            callOriginal(userSpace, method, args, callBack)
        else
            hook.hook(userSpace, method, args, callBack)
    }

    /**
     * Uses the same name-only lookup as dispatch, so it answers true for every overload of a
     * hooked name.
     */
    open fun hasHook(method: Method): Boolean = hooks[method.name] != null

    /**
     * The base class does no work itself; the result, or any exception, comes entirely from
     * callBack.getResult.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class, ProxyException::class)
    open fun callOriginal(
        userSpace: FInvocationHandler.UserSpace,
        method: Method,
        args: Array<out Any>?,
        callBack: MethodCallBack
    ): Any? = callBack.getResult(userSpace, method, args)

    /***
     * 已注册的 IPC binder proxy 单例管理
     */
    companion object {
        // (realBinder, clientBinder) : 代理实例
        @JvmField
        val binderManagers: MutableMap<Pair<IBinder, IBinder>, ProxyManager> =
            ArrayMap()

        // 服务名 : 代理类
        @JvmField
        val classesByName: MutableMap<String, Class<*>> =
            android.util.ArrayMap()

        // Built on the first read of value; the default lazy mode synchronizes, so concurrent
        // first reads still create one SharedState.
        @JvmField
        val sharedState: Lazy<SharedState> = lazy {
            SharedState()
        }

        // Runs once with ProxyManager's static initialization, so the registry is filled before
        // any bindManager call can read it.
        init {
            // 按注解中的服务名注册代理类
            val roots = mutableListOf(
                FIPackageManager::class.java,
                FIActivityManager::class.java,
                FIAudioService::class.java,
                FIClipboard::class.java,
                FIAppOpsService::class.java,
                FIAutoFillManager::class.java,
                FINotificationManager::class.java,
                FIStorageManager::class.java,
                FIWindowManager::class.java,
                FIAccountManager::class.java,
                FIContentService::class.java,
                FIPackageInstaller::class.java,
                FIConnectivityManager::class.java,
                FIServiceProxy::class.java,
                FIDevicePolicyManager::class.java,
                FTelephonyManager::class.java,
                FILocationManager::class.java,
                FITelephony::class.java,
                FIWifiManager::class.java,
                FIShortcutService::class.java,
                FIBluetoothManager::class.java,
                FISystemProxy::class.java,
                FIJobScheduler::class.java,
                FIVivoPermission::class.java,
                FIInputMethodManager::class.java,
            )
            roots.forEach { inner ->
                inner.getAnnotation(ProxyService::class.java)?.let {
                    // A class may carry both annotations; if two roots claim the same service
                    // name, the later one in the list wins.
                    classesByName[it.value] = inner
                }
                inner.getAnnotation(ProxyServices::class.java)?.let { anno ->
                    anno.value?.forEach { name ->
                        classesByName[name] = inner
                    }
                }
            }

            // Logs every registered mapping under the tag FIManager.
            classesByName.forEach { (key, value) ->
                Log.d("FIManager", "$key => $value")
            }
        }

        // 按服务名创建代理实例，并以 binder 对缓存
        fun bindManager(realBinder: IBinder, clientBinder: IBinder, name: String?) {
            try {
                // A null or unknown name finds no class, so nothing is cached.
                classesByName[name]?.let {
                    // Pair compares both binders with equals, so binding the same pair again
                    // replaces the earlier instance.
                    binderManagers[Pair.create(realBinder, clientBinder)] = it.newInstance() as ProxyManager
                }
            } catch (th: Throwable) {
                // A failed construction or cast is only printed, and no entry is stored for the
                // pair.
                th.printStackTrace()
            }
        }
    }
}
