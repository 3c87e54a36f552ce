package com.mivinex.lvban;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivinex.lvban.main.HomeActivity;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.main.NavigationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.signin.WebViewPages;

/**
 * The program started as its host starts it, for the tests and the README start: a new process
 * (the app's static state as after loading), the Application the manifest names, the manifest's
 * launcher activity, then every screen the app opens, in a back stack. Tests play the user
 * through {@link #click}, {@link #type} and {@link #swipe}, and the apps outside (camera, crop)
 * through {@link #outside} and {@link #answer}.
 */
public final class AppStart {

	public static final long TIMEOUT_MS = 30000;

	/** Screens shown, oldest first; the last is on top. */
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Screens started for a result, with the screen that asked and the request. */
	private static final List<Object[]> asked = new ArrayList<>();
	/** Intents for apps outside this one (camera, crop ...) with the screen that asked. */
	private static final List<Object[]> outside = new ArrayList<>();
	/** Screens not in front: paused, and stopped once hidden. */
	private static final List<ActivityController<? extends Activity>> paused = new ArrayList<>();
	private static final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
	/** Names of the screens reached, in order. */
	public static final List<String> reached = new ArrayList<>();

	private AppStart() {
	}

	/**
	 * Starts the app as its host does: the Application the manifest names (LvbanApp, built by
	 * Robolectric in the test's new process, see host.NewProcess), external storage mounted, the
	 * manifest's launcher activity started; returns the launcher screen. Called again in a test,
	 * it restarts the app: a new process, the Application created again, the launcher.
	 */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (!stack.isEmpty()) {
			// started again in the same test: the running process ends with its screens, a new
			// one starts the same Application again
			for (int i = stack.size() - 1; i >= 0; i--) {
				stop(stack.get(i));
				stack.get(i).destroy();
			}
			// and with its services: the new process creates the ones it binds again
			for (ServiceConnection c : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
				app.unbindService(c);
			}
			newProcess();
			app.onCreate();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		trustSignInStandIn();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show(launcher);
		return top();
	}

	/** Launches the app on a first run and swipes through the intro pager to the home screen. */
	public static HomeActivity home() throws Exception {
		launch();
		return throughIntro();
	}

	/** The user swipes through the intro pager of a first run; returns the home screen. */
	public static HomeActivity throughIntro() {
		NavigationActivity intro = await(NavigationActivity.class);
		View pager = intro.findViewById(ViewIds.pager);
		for (int i = 0; i < 4; i++) {
			swipe(pager);
		}
		return await(HomeActivity.class);
	}

	/** From the app's start, signs in through the login screen; returns the main screen. */
	public static MainActivity signIn(String account, String password) throws Exception {
		HomeActivity home = home();
		click(home, ViewIds.btn_tologin);
		Activity login = await(com.mivinex.lvban.auth.LoginActivity.class);
		type(login, ViewIds.ed_account, account);
		type(login, ViewIds.ed_password, password);
		click(login, ViewIds.btn_login);
		return await(MainActivity.class);
	}

	/** A new account made by another client of the stand-in (POST register); returns its e-mail. */
	public static String newUser(String name, String password) throws Exception {
		String email = name + java.util.UUID.randomUUID().toString().substring(0, 8) + "@server.example";
		JSONObject data = new JSONObject().put("Input", email).put("InputType", 0)
				.put("PWD", AppUtils.signRequest(password)).put("Name", name).put("Gender", 1)
				.put("BDay", "1990-01-01").put("HImg", "http://server.example/res/head/" + name + ".png");
		JSONObject reply = post("http://server.example/doc/account/register", 1537, data);
		if (reply.getInt("RC") != 0) {
			throw new IllegalStateException("register " + reply);
		}
		return email;
	}

	/** A JSON request to the stand-in, as another client sends it; returns the reply. */
	public static JSONObject post(String url, int fid, JSONObject data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(new JSONObject().put("FID", fid).put("Data", data).toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * The device trusts the certificate of the sign-in stand-in (graph.qq.com ...), as a device
	 * trusts the real services' certificates: it goes into the JVM's default trust store.
	 */
	private static void trustSignInStandIn() throws Exception {
		if (System.getProperty("javax.net.ssl.trustStore") != null) {
			return;
		}
		Certificate[] chain;
		try (SSLSocket socket = (SSLSocket) WebViewPages.trustAll().getSocketFactory().createSocket("graph.qq.com", 443)) {
			socket.setSoTimeout(10000);
			chain = socket.getSession().getPeerCertificates();
		} catch (java.io.IOException standInNotRunning) {
			return;
		}
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Path.of(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
			trust.load(in, "changeit".toCharArray());
		}
		trust.setCertificateEntry("sign-in-stand-in", chain[0]);
		File file = File.createTempFile("device-trust", ".p12");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			trust.store(out, "changeit".toCharArray());
		}
		System.setProperty("javax.net.ssl.trustStore", file.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	// ---------------------------------------------------------------- the user

	public static void click(Activity screen, int viewId) {
		View v = screen.findViewById(viewId);
		if (v == null) {
			throw new AssertionError("no view " + viewId + " on " + screen);
		}
		v.performClick();
		idle();
	}

	public static void type(Activity screen, int viewId, String text) {
		((TextView) screen.findViewById(viewId)).setText(text);
		idle();
	}

	/** Taps the main screen's tab indicator (0 match, 1 chat, 2 discovery, 3 prefs). */
	public static void tab(MainActivity main, int index) {
		((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		idle();
	}

	/** The first view of the tree (the root, then each child's tree in order) the test accepts, or null. */
	public static View find(View root, Predicate<View> test) {
		if (test.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text the view with the id shows on the screen. */
	public static String text(Activity screen, int viewId) {
		return ((TextView) screen.findViewById(viewId)).getText().toString();
	}

	/** A finger drags the view from its right edge to its left and lifts. */
	public static void swipe(View view) {
		float y = view.getHeight() / 2f;
		float from = view.getWidth() * 0.9f;
		float to = view.getWidth() * 0.1f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 8; i++) {
			float x = from + (to - from) * i / 8;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, to, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		step();
	}

	/** A finger presses at fromY, drags to toY and lets go. */
	public static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { fromY, fromY + (toY - fromY) / 6, fromY + (toY - fromY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
		}
		idle();
	}

	// ---------------------------------------------------------------- outside apps

	/** Waits for an intent to an app outside this one (camera, crop ...) and returns it. */
	public static Intent outside(String action) {
		return await(() -> {
			for (Object[] o : outside) {
				if (action.equals(((IntentForResult) o[1]).intent.getAction())) {
					return ((IntentForResult) o[1]).intent;
				}
			}
			return null;
		});
	}

	/** The outside app finishes with a result for the screen that asked. */
	public static void answer(Intent request, int resultCode, Intent data) {
		for (Object[] o : new ArrayList<>(outside)) {
			IntentForResult r = (IntentForResult) o[1];
			if (r.intent == request) {
				outside.remove(o);
				shadowOf((Activity) o[0]).receiveResult(r.intent, resultCode, data);
				idle();
				return;
			}
		}
		throw new AssertionError("no request " + request);
	}

	// ---------------------------------------------------------------- screens

	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the app (main looper and its background work, in real time) until the top screen is of the class. */
	public static <T extends Activity> T await(Class<T> screen) {
		return await(() -> screen.isInstance(top()) ? screen.cast(top()) : null);
	}

	/** Runs the app until the condition gives a value other than null and false. */
	public static <T> T await(Supplier<T> condition) {
		// the host's clock: System.currentTimeMillis here is Robolectric's, which stands still
		long end = java.time.Instant.now().toEpochMilli() + TIMEOUT_MS;
		while (true) {
			step();
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (java.time.Instant.now().toEpochMilli() > end) {
				throw new AssertionError("timed out; screens " + reached + ", top " + top() + ", last toast "
						+ org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Makes a page's call into the app as the WebView does, on a thread of its own, then idles. */
	public static void fromWebView(Runnable call) throws InterruptedException {
		Thread js = new Thread(call);
		js.start();
		js.join();
		idle();
	}

	/** Runs what the main looper holds now and follows started and finished screens. */
	public static void idle() {
		step();
	}

	private static void step() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
			if (next != null) {
				if (resolve(next.intent) == null) {
					outside.add(new Object[] {top(), next});
				} else {
					Activity caller = top();
					ActivityController<? extends Activity> shown = show(next.intent);
					if (next.requestCode >= 0 && shown != null) {
						asked.add(new Object[] {caller, next, shown});
					}
				}
				changed = true;
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (c.get().isFinishing()) {
					close(c);
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	private static Class<? extends Activity> resolve(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
			if (info == null || !info.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
				return null;
			}
			cn = new ComponentName(info.packageName, info.name);
		}
		try {
			return Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Shows the screen the intent names on top; with CLEAR_TOP an open one of its class gets the intent, as does a singleTop one on top. */
	private static ActivityController<? extends Activity> show(Intent intent) {
		Class<? extends Activity> cls = resolve(intent);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (cls.isInstance(stack.get(i).get()) && !stack.get(i).get().isFinishing()) {
					while (stack.size() > i + 1) {
						stack.get(stack.size() - 1).get().finish();
						close(stack.get(stack.size() - 1));
					}
					stack.get(i).newIntent(intent);
					return null;
				}
			}
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null && below.get().getClass() == cls && !below.get().isFinishing()
				&& ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || singleTop(cls))) {
			below.newIntent(intent); // a singleTop screen on top gets the intent
			return null;
		}
		pause(below);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		reached.add(cls.getSimpleName());
		c.setup();
		if (below != null && !below.get().isFinishing()) {
			stop(below);
		}
		return c;
	}

	private static boolean singleTop(Class<? extends Activity> cls) {
		Application app = RuntimeEnvironment.getApplication();
		try {
			return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode
					== ActivityInfo.LAUNCH_SINGLE_TOP;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** A finished screen goes: its result to the screen that asked; the screen below, if now on top, comes back. */
	private static void close(ActivityController<? extends Activity> c) {
		boolean wasTop = c == stack.get(stack.size() - 1);
		Activity gone = c.get();
		stack.remove(c);
		pause(c);
		for (Object[] a : new ArrayList<>(asked)) {
			if (a[2] == c) {
				asked.remove(a);
				Activity caller = (Activity) a[0];
				if (!caller.isFinishing() && !caller.isDestroyed()) {
					shadowOf(caller).receiveResult(((IntentForResult) a[1]).intent,
							shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
				}
			}
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (wasTop && below != null && !below.get().isFinishing()) {
			if (stopped.remove(below)) {
				below.restart();
			}
			paused.remove(below);
			below.resume();
		}
		stop(c);
		paused.remove(c);
		stopped.remove(c);
		c.destroy();
	}

	private static void pause(ActivityController<? extends Activity> c) {
		if (c != null && !paused.contains(c) && !stopped.contains(c)) {
			c.pause();
			paused.add(c);
		}
	}

	private static void stop(ActivityController<? extends Activity> c) {
		pause(c);
		if (!stopped.contains(c)) {
			c.stop();
			stopped.add(c);
		}
	}

	// ---------------------------------------------------------------- the process

	/**
	 * The end of an earlier run's process: its threads (the app's own, its TCP client's and its
	 * timers) stop, as they do when a device ends the process.
	 */
	@SuppressWarnings("deprecation")
	private static void endProcess() {
		// the framework's AsyncTask threads outlive a process here: their tasks are let finish
		long end = System.currentTimeMillis() + 10000;
		while (runsApp("AsyncTask #") && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		// again while any is left: a loop that catches the first stop (Netty's selectors) gets the next
		for (int round = 0; round < 10; round++) {
			boolean left = false;
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				Thread t = e.getKey();
				if (t != Thread.currentThread() && !t.getName().startsWith("AsyncTask #")
						&& (t.getName().startsWith("Timer-") || runsApp(e.getValue()))) {
					left = true;
					try {
						t.stop();
					} catch (UnsupportedOperationException newerJava) {
						t.interrupt(); // Java 20+: interrupting is all that is left
					}
				}
			}
			if (!left) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private static boolean runsApp(String threadName) {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey().getName().startsWith(threadName) && runsApp(e.getValue())) {
				return true;
			}
		}
		return false;
	}

	private static boolean runsApp(StackTraceElement[] stack) {
		for (StackTraceElement f : stack) {
			if (appClasses.contains(f.getClassName()) || f.getClassName().startsWith("org.jboss.netty.")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new process for the app: the earlier run's threads end, and every static variable of the
	 * app's classes gets the value its declaration gives it (read from the class file: a constant,
	 * a new atomic or java.util object, else the default), as after loading; values loading computes
	 * otherwise (patterns, tables) stay, and so does the state of a class whose loading runs its
	 * own code (an eager singleton). Runs before each test builds its Application (host.NewProcess).
	 */
	public static void newProcess() throws Exception {
		if (initialValues == null) {
			initialValues = readInitialValues(AppStart.class.getClassLoader());
		}
		endProcess();
		stack.clear();
		paused.clear();
		stopped.clear();
		asked.clear();
		outside.clear();
		reached.clear();
		for (Map.Entry<Field, Supplier<Object>> e : initialValues.entrySet()) {
			if (initialized(e.getKey().getDeclaringClass())) {
				e.getKey().set(null, e.getValue().get());
			}
		}
	}

	/** False for a class not loaded yet (its state is new); true where that cannot be told. */
	private static boolean initialized(Class<?> c) {
		try {
			if (unsafe == null) {
				Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
				f.setAccessible(true);
				unsafe = f.get(null);
			}
			return !(Boolean) unsafe.getClass().getMethod("shouldBeInitialized", Class.class).invoke(unsafe, c);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return true;
		}
	}

	private static Object unsafe;

	/** The app's classes (not the tests'). */
	private static final java.util.Set<String> appClasses = new java.util.HashSet<>();

	/** Per static variable of the app: its value after loading (values loading computes are left out). */
	private static Map<Field, Supplier<Object>> initialValues;

	private static Map<Field, Supplier<Object>> readInitialValues(ClassLoader loader) throws Exception {
		Map<Field, Supplier<Object>> values = new java.util.LinkedHashMap<>();
		String marker = "com/mivinex/lvban/app/LvbanApp.class";
		Path root = Path.of(loader.getResource(marker).toURI()).getParent().getParent().getParent().getParent().getParent();
		List<Path> files;
		try (Stream<Path> all = Files.walk(root.resolve("com/mivinex"))) {
			files = all.filter(p -> p.toString().endsWith(".class")).collect(java.util.stream.Collectors.toList());
		}
		for (Path file : files) {
			ClassNode node = new ClassNode();
			new ClassReader(Files.readAllBytes(file)).accept(node, 0);
			appClasses.add(node.name.replace('/', '.'));
			if ((node.access & (Opcodes.ACC_INTERFACE | Opcodes.ACC_ENUM | Opcodes.ACC_ANNOTATION)) != 0) {
				continue;
			}
			Map<String, Supplier<Object>> declared = new java.util.HashMap<>();
			boolean runsOwnCode = false;
			for (MethodNode m : node.methods) {
				if (m.name.equals("<clinit>")) {
					for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
						if (i.getOpcode() == Opcodes.PUTSTATIC && ((FieldInsnNode) i).owner.equals(node.name)) {
							declared.put(((FieldInsnNode) i).name, valueBefore(i));
						}
						runsOwnCode |= i instanceof MethodInsnNode && ((MethodInsnNode) i).owner.equals(node.name);
					}
				}
			}
			if (runsOwnCode) {
				continue; // loading runs the class's own code (an eager singleton ...): it keeps its state
			}
			Class<?> c = null;
			for (FieldNode f : node.fields) {
				if ((f.access & Opcodes.ACC_STATIC) == 0 || (f.access & (Opcodes.ACC_FINAL | Opcodes.ACC_SYNTHETIC)) != 0
						|| (declared.containsKey(f.name) && declared.get(f.name) == null)) {
					continue; // a value loading computes (a pattern, a table) stays
				}
				if (c == null) {
					c = Class.forName(node.name.replace('/', '.'), false, loader);
				}
				Field field = c.getDeclaredField(f.name);
				field.setAccessible(true);
				Class<?> type = field.getType();
				Object zero = type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
				Supplier<Object> value = declared.containsKey(f.name) ? declared.get(f.name) : () -> zero;
				values.put(field, () -> convert(value.get(), type));
			}
		}
		return values;
	}

	/** The value the instructions before a PUTSTATIC give: a constant or a new atomic; else null. */
	private static Supplier<Object> valueBefore(AbstractInsnNode put) {
		AbstractInsnNode i = real(put.getPrevious());
		Object constant = constant(i);
		if (constant != null) {
			Object c = constant == NULL ? null : constant;
			return () -> c;
		}
		if (i instanceof MethodInsnNode && i.getOpcode() == Opcodes.INVOKESPECIAL
				&& ((MethodInsnNode) i).owner.startsWith("java/util/concurrent/atomic/Atomic")) {
			Object arg = constant(real(i.getPrevious()));
			String owner = ((MethodInsnNode) i).owner;
			if (owner.endsWith("AtomicBoolean")) {
				boolean b = arg instanceof Integer && (Integer) arg != 0;
				return () -> new java.util.concurrent.atomic.AtomicBoolean(b);
			} else if (owner.endsWith("AtomicInteger")) {
				int n = arg instanceof Integer ? (Integer) arg : 0;
				return () -> new java.util.concurrent.atomic.AtomicInteger(n);
			} else if (owner.endsWith("AtomicLong")) {
				long n = arg instanceof Long ? (Long) arg : 0;
				return () -> new java.util.concurrent.atomic.AtomicLong(n);
			}
		}
		if (i instanceof MethodInsnNode && i.getOpcode() == Opcodes.INVOKESPECIAL && ((MethodInsnNode) i).desc.equals("()V")
				&& ((MethodInsnNode) i).owner.startsWith("java/util/")) {
			String owner = ((MethodInsnNode) i).owner.replace('/', '.');
			return () -> {
				try {
					return Class.forName(owner).getConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			};
		}
		return null;
	}

	private static final Object NULL = new Object();

	private static Object constant(AbstractInsnNode i) {
		if (i == null) {
			return null;
		}
		int op = i.getOpcode();
		if (op == Opcodes.ACONST_NULL) {
			return NULL;
		} else if (op >= Opcodes.ICONST_M1 && op <= Opcodes.ICONST_5) {
			return op - Opcodes.ICONST_0;
		} else if (op == Opcodes.LCONST_0 || op == Opcodes.LCONST_1) {
			return (long) (op - Opcodes.LCONST_0);
		} else if (op >= Opcodes.FCONST_0 && op <= Opcodes.FCONST_2) {
			return (float) (op - Opcodes.FCONST_0);
		} else if (op == Opcodes.DCONST_0 || op == Opcodes.DCONST_1) {
			return (double) (op - Opcodes.DCONST_0);
		} else if (op == Opcodes.BIPUSH || op == Opcodes.SIPUSH) {
			return ((IntInsnNode) i).operand;
		} else if (op == Opcodes.LDC && !(((LdcInsnNode) i).cst instanceof org.objectweb.asm.Type)) {
			return ((LdcInsnNode) i).cst;
		}
		return null;
	}

	private static AbstractInsnNode real(AbstractInsnNode i) {
		while (i != null && i.getOpcode() < 0) {
			i = i.getPrevious();
		}
		return i;
	}

	private static Object convert(Object v, Class<?> type) {
		if (v instanceof Integer) {
			int n = (Integer) v;
			if (type == boolean.class) {
				return n != 0;
			} else if (type == char.class) {
				return (char) n;
			} else if (type == byte.class) {
				return (byte) n;
			} else if (type == short.class) {
				return (short) n;
			} else if (type == long.class) {
				return (long) n;
			}
		}
		return v;
	}
}
