/*
 * Loads an SDK implementation shipped as an apk in the app's assets and exposes it as an ISdk
 * proxy, creating it once per instance and returning the cached object afterwards. The public
 * a(Application) delegates to b(Application), which calls an inherited helper with the config
 * path, then another with the asset lib directory and a target path under the app data directory.
 * Only if that second call returns true and the apk exists does it build a DexClassLoader, load
 * the delegate class, and wrap it as an InvocationHandler. Instances come from the lazy holder
 * a_3.
 */
package cn.uc.gamesdk.a;

import android.app.Application;
import android.content.Context;

import cn.gundam.sdk.shell.ILogRecorder;
import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.util.h;
import cn.uc.gamesdk.b.e;
import cn.uc.gamesdk.b.g;
import cn.uc.gamesdk.b_2;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

public class a_2 extends cn.gundam.sdk.shell.b.a_2 {
	protected static final String c = "ucsdk";
	private static final String d = "a";

	private static final String e_4 = "cn.gundam.sdk.shell.GameSdkDelegate";
	private static final String f = "ucgamesdk" + File.separator + "config" + File.separator + "sdk_info.txt";
	private static final String g_3 = "ucgamesdk" + File.separator + "lib";
	
	private ISdk h_3 = null;

	protected a_2() {}

	public static final cn.gundam.sdk.shell.b.a_2 a() {
		return a_3.a;
	}
	

	@Override
	public ISdk a(Application app) {
		// A null result is not stored as success, so a later call retries the whole load.
		if (h_3 == null) {
			h_3 = b(app);
		}
		return h_3;
	}

	private final ISdk b(Application app) {
		ISdk ret = null;
		ILogRecorder recorder = b();
		a(app, f, recorder);
		String libPath = app.getFilesDir().getParent() + File.separator + a + File.separator + "lib";
		// Loading goes ahead only when this returns true; otherwise the failure is reported under
		// "release" and null is returned.
		boolean copied = a(app.getAssets(), g_3, libPath, c + ".apk", false);
		if (copied) {
			String sdkJarPath = libPath + File.separator + c + ".apk";
			String dexOutputDirectoryPath = app.getCacheDir() + File.separator + a + File.separator + "odex";
			File parentdexOutputDirectory = new File(dexOutputDirectoryPath);
			if (!parentdexOutputDirectory.exists()) {
				parentdexOutputDirectory.mkdirs();
			}
			File f = new File(sdkJarPath);
			if (f.exists()) {
				// Using the app class loader as parent lets ISdk, Context and ILogRecorder resolve
				// to the same classes on both sides, so the cast and constructor lookup below
				// match.
				DexClassLoader loader = new DexClassLoader(sdkJarPath, dexOutputDirectoryPath, app.getFilesDir().getParent() + File.separator + "lib",
						app.getClassLoader());
				try {
					// The delegate loaded from the SDK apk handles all calls made on the proxied interfaces
					Constructor<?> constructor = loader.loadClass(e_4).getConstructor(Object.class, Context.class, ILogRecorder.class);
					b_2 target = new b_2();
					InvocationHandler handler = (InvocationHandler) constructor.newInstance(target, app, recorder);
					// getInterfaces lists only the interfaces b_2 declares itself, and the ISdk
					// cast succeeds only if ISdk is among them.
					ret = (ISdk) Proxy.newProxyInstance(loader, target.getClass().getInterfaces(), handler);
					g.a(d, "loadJava", "初始化preloader成功");
					g.a(101);
				} catch (Exception e) {
					e.printStackTrace();
					StringBuilder errMsg = new StringBuilder();
					errMsg.append("创建委派失败").append(", 剩余空间:").append(h.b(h.e()));
					cn.uc.gamesdk.b.a_2.a("proxy");
					g.a(d, "loadJava", errMsg.toString(), e, 2);
				}
			}
		} else {
			cn.uc.gamesdk.b.a_2.a("release");
		}
		return ret;
	}

	private ILogRecorder b() {
		return new ILogRecorder() {

			@Override
			public void d(String tag, String sub_tag, String msg) {
				g.a(tag, sub_tag, msg);
			}

			@Override
			public void i(String tag, String sub_tag, String msg) {
				g.b(tag, sub_tag, msg);
			}

			@Override
			public void w(String tag, String sub_tag, String msg, Exception e) {
				g.a(tag, sub_tag, msg, e);
			}

			@Override
			public void e(String tag, String sub_tag, String msg, Exception e, int isReport) {
				g.a(tag, sub_tag, msg, e, isReport);

			}

			@Override
			public void a(int onlineStat) {
				g.a(onlineStat);
			}

			@Override
			public void a(int eventId, long costTime) {
				g.a(eventId, costTime);
			}

			@Override
			public void a(int eventId, Map<String, String> eventDetail) {
				g.a(eventId, eventDetail);
			}

			@Override
			public void statEv(String aliasLabel, String label, long retDelta) {
				// Errors from this call are printed and swallowed, so reporting a stat never
				// throws to the caller.
				try {
					e.a(aliasLabel, label, retDelta);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * The JVM initialises this holder on the first call to a(), creating exactly one instance.
	 */
	private static final class a_3 {
		public static final cn.gundam.sdk.shell.b.a_2 a = new a_2();
	}

}
