package com.brimemex.arzneimittel_pocket_2013;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Html;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the app as a user would: starts the launcher, taps, long presses and drags visible
 * texts, follows the activities the app starts and hands their results back.
 */
public class AppDriver {

	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	public final List<Intent> outsideIntents = new ArrayList<Intent>();

	/** The app's AsyncTasks run one after another on one background thread, as on a device; idle() waits for them. */
	static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "AsyncTask");
		thread.setDaemon(true);
		return thread;
	});
	static final AtomicInteger pendingTasks = new AtomicInteger();
	/** How many AsyncTasks the app has started so far. */
	static final AtomicInteger startedTasks = new AtomicInteger();

	public MainActivity start() {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	public MainActivity start(Intent intent) {
		intent.setComponent(new ComponentName("com.brimemex.arzneimittel_pocket_2013", MainActivity.class.getName()));
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			pendingTasks.incrementAndGet();
			startedTasks.incrementAndGet();
			BACKGROUND.execute(() -> {
				try {
					task.run();
				} finally {
					pendingTasks.decrementAndGet();
				}
			});
		});
		// The device's external storage is mounted, with 1 GB free (Robolectric's has none).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats("/", 262144, 262144, 262144);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
		stack.add(controller);
		idle();
		return controller.get();
	}

	/** Ends every activity, as leaving the app does. */
	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).pause().stop().destroy();
		}
		stack.clear();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	public void idle() {
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			followActivities();
			waitForBackground();
			frame(top().getWindow().getDecorView());
		}
	}

	final WeakHashMap<View, String> preparedVideos = new WeakHashMap<View, String>();

	/**
	 * What a drawn frame and a media player would do, which Robolectric leaves out: scrolls go on
	 * (computeScroll, called only by drawing), and a video given to a VideoView is reported
	 * prepared once.
	 */
	void frame(View view) {
		view.computeScroll();
		if (view instanceof VideoView) {
			ShadowVideoView video = shadowOf((VideoView) view);
			String uri = video.getVideoURIString() != null ? video.getVideoURIString() : video.getVideoPath();
			if (uri != null && video.getOnPreparedListener() != null && !uri.equals(preparedVideos.get(view))) {
				preparedVideos.put(view, uri);
				video.getOnPreparedListener().onPrepared(null);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				frame(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Waits, ten seconds at most, until the background tasks have run. */
	static void waitForBackground() {
		long end = System.currentTimeMillis() + 10000;
		while (pendingTasks.get() > 0 && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The device's network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, connected, or -1 for none. */
	public static void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the app's own activities that the top one asked for and returns finished ones' results. */
	void followActivities() {
		Activity top = top();
		if (top.isFinishing() && stack.size() > 1) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
			Activity parent = top();
			shadowOf(parent).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
			return;
		}
		Intent next = shadowOf(top).peekNextStartedActivity();
		if (next == null) {
			return;
		}
		shadowOf(top).getNextStartedActivity();
		ComponentName component = next.getComponent();
		if (component != null && component.getPackageName().equals(top.getPackageName())) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
				stack.add(Robolectric.buildActivity(cls, next).setup().visible());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		} else {
			outsideIntents.add(next);
		}
	}

	/** The window a user sees on top: the latest showing dialog, else the top activity's. */
	public View window() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	public View find(String text) {
		View view = find(window(), text);
		if (view == null) {
			throw new AssertionError("no visible \"" + text + "\" on screen:\n" + screenText());
		}
		return view;
	}

	/** The last match in drawing order, the one on top: an icon rather than a title of the same text. */
	static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
			return view;
		}
		if (text.startsWith("#") && view.getId() != View.NO_ID && view.getId() > 0
				&& text.substring(1).equals(view.getResources().getResourceEntryName(view.getId()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A tap on the text's view: a list row gets an item click, anything else touch events. */
	public void tap(String text) {
		View view = find(text);
		for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
			ViewParent parent = child.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				if (!child.isClickable() && !view.isClickable()) {
					list.performItemClick(child, position, list.getItemIdAtPosition(position));
					idle();
					return;
				}
				break;
			}
		}
		touch(view, 0, null);
	}

	public void longPress(String text) {
		touch(find(text), 1500, null);
	}

	public void drag(String from, String to) {
		move(from, to, 1500);
	}

	/** A swipe: like drag, without the hold. */
	public void swipe(String from, String to) {
		move(from, to, 0);
	}

	/** The home grid's trash, the grid's last child. */
	static View trash(View view) {
		if (view instanceof com.brimemex.ap_paged_drag_drop.DragDropGrid) {
			ViewGroup grid = (ViewGroup) view;
			return grid.getChildAt(grid.getChildCount() - 1);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = trash(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void move(String from, String to, long holdMillis) {
		View target = to.equals(">") || to.equals("<") ? null : to.equals("trash") ? trash(window()) : find(to);
		View source = find(from);
		int[] end;
		if (target == null) {
			View root = window();
			int[] at = center(source);
			end = new int[] { to.equals(">") ? root.getWidth() - 2 : 2, at[1] };
		} else {
			end = center(target);
		}
		touch(source, holdMillis, end);
	}

	static int[] center(View view) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		return new int[] { rect.centerX(), rect.centerY() };
	}

	/** Down on the view, a hold of holdMillis, a move to moveTo if given, and up. */
	void touch(View view, long holdMillis, int[] moveTo) {
		View root = view.getRootView();
		int[] at = center(view);
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		if (holdMillis > 0) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		}
		int[] end = at;
		if (moveTo != null) {
			for (int step = 1; step <= 10; step++) {
				float x = at[0] + (moveTo[0] - at[0]) * step / 10f;
				float y = at[1] + (moveTo[1] - at[1]) * step / 10f;
				root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis > 0 ? 100 : 10));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			end = moveTo;
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end[0], end[1], 0));
		idle();
	}

	/** A tap on the link with this text in the page shown: its WebViewClient gets the url, as from a WebView. */
	public void tapLink(String text) {
		WebView page = visiblePage(window());
		ShadowWebView.LoadDataWithBaseURL data = page == null ? null : shadowOf(page).getLastLoadDataWithBaseURL();
		Matcher link = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>\\s*" + Pattern.quote(text) + "\\s*</a>")
				.matcher(data == null ? "" : data.data);
		if (!link.find()) {
			throw new AssertionError("no link \"" + text + "\" on screen:\n" + screenText());
		}
		WebViewClient client = shadowOf(page).getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(page, link.group(1))) {
			page.loadUrl(link.group(1));
		}
		idle();
	}

	/** Robolectric's WebView has no size: it is on screen where its parent is. */
	static boolean onScreen(View page) {
		return ((View) page.getParent()).getGlobalVisibleRect(new Rect());
	}

	static WebView visiblePage(View view) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof WebView) {
			return onScreen(view) ? (WebView) view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = visiblePage(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the first visible text field. */
	public void type(String text) {
		EditText field = firstEditText(window());
		if (field == null) {
			throw new AssertionError("no text field on screen:\n" + screenText());
		}
		field.requestFocus();
		field.setText(text);
		idle();
	}

	static EditText firstEditText(View view) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.onBackPressed();
		} else {
			top().onBackPressed();
		}
		idle();
	}

	/** The visible texts of the window on top, one a line. */
	public String screenText() {
		StringBuilder out = new StringBuilder();
		collect(window(), out);
		return out.toString();
	}

	static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			Rect rect = new Rect();
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty() && view.getGlobalVisibleRect(rect)) {
				out.append(text.replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof android.webkit.WebView) {
			String url = shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
			ShadowWebView.LoadDataWithBaseURL data = shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL();
			if (url != null) {
				out.append("[page ").append(url).append("]\n");
			} else if (data != null && onScreen(view)) {
				out.append("[page ").append(Html.fromHtml(data.data).toString().trim().replaceAll("\\s+", " ")).append("]\n");
			}
		}
		if (view instanceof VideoView) {
			ShadowVideoView video = shadowOf((VideoView) view);
			out.append("[video ").append(video.getVideoURIString() != null ? video.getVideoURIString() : video.getVideoPath()).append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public void screenshot(File file) throws Exception {
		View root = window();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
