package com.brimemex.arzneimittel_pocket_2013;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user would: starts the launcher, taps, long presses and drags visible
 * texts, follows the activities the app starts and hands their results back.
 */
public class AppDriver {

	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	public final List<Intent> outsideIntents = new ArrayList<Intent>();

	public MainActivity start() {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	public MainActivity start(Intent intent) {
		intent.setComponent(new ComponentName("com.brimemex.arzneimittel_pocket_2013", MainActivity.class.getName()));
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
		}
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
			for (int i = 0; i < group.getChildCount(); i++) {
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
		View target = to.equals(">") || to.equals("<") ? null : find(to);
		View source = find(from);
		int[] end;
		if (target == null) {
			View root = window();
			int[] at = center(source);
			end = new int[] { to.equals(">") ? root.getWidth() - 2 : 2, at[1] };
		} else {
			end = center(target);
		}
		touch(source, 1500, end);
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
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			end = moveTo;
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end[0], end[1], 0));
		idle();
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
			if (url != null) {
				out.append("[page ").append(url).append("]\n");
			}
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
