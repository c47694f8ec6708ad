/*
 * Plays a scripted session against the real app under Robolectric with native graphics and prints
 * what each step leaves on screen. start builds the splash activity, passes each non-blank line of
 * the script file not starting with # to play and then report, and finally draws the top screen
 * into a PNG. The class keeps its own stack of activities in place of Android's back stack. report
 * pumps the looper and runs the services that were started, and followActivities pushes the app's
 * started activities and pops finished ones, handing their results down. Steps reach a page by
 * calling the visible web view's bridge handler directly.
 */
package com.Renrivo.android.slitte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AppCompatActivity;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Android would and plays a script of a person's steps and the pages' calls:
 * mvn -B test -Dtest=StartApp [-Dscript=FILE] [-Dpicture=FILE]
 * Steps, one a line: js JSON | call STRING | tap TEXT | back | result REQUESTCODE RESULTCODE [KEY=VALUE ...] | wait MS
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	/**
	 * The top entry is the activity that steps act on; followActivities never pops the last entry,
	 * so the splash stays at the bottom.
	 */
	private final Deque<Activity> m_activities = new ArrayDeque<>();
	/**
	 * Intents that were started for a result, keyed by request code, so a finishing activity or a
	 * result step can hand the original request intent back.
	 */
	private final Map<Integer, Intent> m_forResult = new HashMap<>();
	/**
	 * For each web view, how many loaded URLs report has already printed, so each report shows
	 * only new loads.
	 */
	private final Map<ChaynsWebView, Integer> m_urlsShown = new HashMap<>();
	/**
	 * The toast text printed last, so the same toast is not repeated in every report.
	 */
	private CharSequence m_toastShown;

	@Test
	public void start() throws Exception
	{
		Host.useStandIn();
		// Every media source reports a 3000 ms duration and no preparation delay, so the players
		// the app creates have known media to prepare.
		ShadowMediaPlayer.setMediaInfoProvider(_source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The first report runs the splash's services and follows it into the screens it starts.
		show("start", Robolectric.buildActivity(SlitteSplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get());
		String script = System.getProperty("script");
		if(script != null && !script.isEmpty())
		{
			for(String line : Files.readAllLines(new File(script).toPath()))
			{
				// The # check is on the untrimmed line, so an indented # line is played as a step.
				if(!line.trim().isEmpty() && !line.startsWith("#"))
				{
					play(line.trim());
					report(line.trim());
				}
			}
		}
		// Without a picture property the PNG goes to target/screen.png.
		picture(new File(System.getProperty("picture", "target/screen.png")));
	}

	private void show(String _step, Activity _started) throws Exception
	{
		m_activities.push(_started);
		report(_step);
	}

	private Activity top()
	{
		return m_activities.peek();
	}

	private void play(String _line) throws Exception
	{
		// The verb is the first word and rest is everything after it, trimmed: "result 7 -1
		// name=x" gives verb "result" and rest "7 -1 name=x".
		String verb = _line.split("\\s+", 2)[0];
		String rest = _line.length() > verb.length() ? _line.substring(verb.length()).trim() : "";
		switch(verb)
		{
			case "js":
				handler().jsonCall(rest);
				break;
			case "call":
				handler().chaynsCall(rest);
				break;
			case "tap":
				tap(rest);
				break;
			case "back":
				top().onBackPressed();
				break;
			case "result":
				String[] parts = rest.split("\\s+");
				Intent data = new Intent();
				// Extras begin at the third word, and each is split at its first '=': "url=a=b"
				// stores key url with value "a=b", while a word with no '=' throws
				// ArrayIndexOutOfBoundsException.
				for(int i = 2; i < parts.length; i++)
				{
					String[] pair = parts[i].split("=", 2);
					data.putExtra(pair[0], pair[1]);
				}
				int requestCode = Integer.parseInt(parts[0]);
				Intent request = m_forResult.remove(requestCode);
				// The request intent recorded at start is handed back if there is one, otherwise
				// an empty intent: "result 7 -1" delivers result code -1 for request 7 with no
				// extras.
				shadowOf(top()).receiveResult(request != null ? request : new Intent(), Integer.parseInt(parts[1]), data);
				break;
			case "wait":
				// First pumps the looper in real time so background threads can post, then moves
				// the looper clock by the same span so delayed messages due in it run.
				Host.waitFor(() -> false, Long.parseLong(rest));
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(rest)));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + _line);
		}
	}

	private NewChaynsRequestHandler handler()
	{
		ChaynsWebView webView = shownWebView();
		if(webView == null)
		{
			throw new IllegalStateException("no page is shown");
		}
		return (NewChaynsRequestHandler) shadowOf(webView).getJavascriptInterface("chaynsApp");
	}

	private ChaynsWebView shownWebView()
	{
		List<View> views = new ArrayList<>();
		// The tree is collected depth-first in child order, so when several ChaynsWebViews are
		// shown the first one found wins.
		collect(top().getWindow().getDecorView(), views);
		for(View view : views)
		{
			if(view instanceof ChaynsWebView && view.isShown())
			{
				return (ChaynsWebView) view;
			}
		}
		return null;
	}

	private static void collect(View _view, List<View> _into)
	{
		_into.add(_view);
		if(_view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) _view).getChildCount(); i++)
			{
				collect(((ViewGroup) _view).getChildAt(i), _into);
			}
		}
	}

	/**
	 * clicks the dialog button, list entry, menu entry or view that shows the text
	 */
	private void tap(String _text)
	{
		// A showing dialog covers the activity, so it is searched first, and an AlertDialog's
		// buttons are matched by their text before its other views.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing())
		{
			if(dialog instanceof AlertDialog)
			{
				for(int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL})
				{
					if(((AlertDialog) dialog).getButton(which) != null && _text.contentEquals(((AlertDialog) dialog).getButton(which).getText()))
					{
						((AlertDialog) dialog).getButton(which).performClick();
						return;
					}
				}
			}
			if(tapIn(dialog.getWindow().getDecorView(), _text))
			{
				return;
			}
		}
		// Falls back to the top activity's views; if no view there shows the text, the step fails
		// with IllegalStateException.
		if(!tapIn(top().getWindow().getDecorView(), _text))
		{
			throw new IllegalStateException("nothing shows: " + _text);
		}
	}

	private static boolean tapIn(View _root, String _text)
	{
		List<View> views = new ArrayList<>();
		collect(_root, views);
		for(View view : views)
		{
			if(view instanceof TextView && _text.contentEquals(((TextView) view).getText()))
			{
				View target = view;
				// Climbs from the matched text to its nearest clickable ancestor. It stops at a
				// list row (a direct child of an AdapterView) or at the top of the tree, where it
				// keeps the last view even if that view is not clickable.
				while(target != null && !(target.getParent() instanceof AdapterView) && !target.isClickable() && target.getParent() instanceof View)
				{
					target = (View) target.getParent();
				}
				// The row's flat position is turned into a packed group/child position. A child
				// row goes straight to onChildClick on the adapter, which must implement
				// OnChildClickListener. A group row goes through performItemClick.
				if(target != null && target.getParent() instanceof ExpandableListView)
				{
					ExpandableListView list = (ExpandableListView) target.getParent();
					int position = list.getPositionForView(target);
					long packed = list.getExpandableListPosition(position);
					if(ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
					{
						((ExpandableListView.OnChildClickListener) list.getExpandableListAdapter()).onChildClick(list, target, ExpandableListView.getPackedPositionGroup(packed),
								ExpandableListView.getPackedPositionChild(packed), 0);
						return true;
					}
					return list.performItemClick(target, position, 0);
				}
				if(target != null && target.getParent() instanceof ListView)
				{
					ListView list = (ListView) target.getParent();
					int position = list.getPositionForView(target);
					// A plain list row is clicked with the item id that its adapter reports for
					// the row.
					return list.performItemClick(target, position, list.getItemIdAtPosition(position));
				}
				if(target != null)
				{
					return target.performClick();
				}
			}
		}
		// Only the first TextView that exactly matches the text is acted on, so false means no
		// view in the tree shows it.
		return false;
	}

	/**
	 * prints what a person sees and what the pages get, after Android did what the app asked for
	 */
	private void report(String _step) throws Exception
	{
		System.out.println("== " + _step);
		// Up to five rounds. Each round pumps the looper for 200 ms, runs the services started
		// meanwhile and follows activity changes, and a round that changes no screen ends the loop
		// early.
		for(int round = 0; round < 5; round++)
		{
			Host.waitFor(() -> false, 200);
			// Services are drained before any of them runs, so a service started while they run
			// waits for the next round.
			List<Intent> services = new ArrayList<>();
			Intent service;
			while((service = shadowOf(top().getApplication()).getNextStartedService()) != null)
			{
				System.out.println("   service started: " + service.getComponent().getShortClassName() + " " + extras(service) + (service.getAction() != null ? " " + service.getAction() : ""));
				services.add(service);
			}
			for(Intent started : services)
			{
				Host.runService(started);
			}
			if(!followActivities())
			{
				break;
			}
		}
		Activity top = top();
		// The support action bar's title is preferred, with the activity title used when there is
		// no support action bar.
		CharSequence title = top instanceof AppCompatActivity && ((AppCompatActivity) top).getSupportActionBar() != null ? ((AppCompatActivity) top).getSupportActionBar().getTitle() : top.getTitle();
		System.out.println("   screen: " + top.getClass().getSimpleName() + (title != null ? " \"" + title + "\"" : ""));
		List<View> views = new ArrayList<>();
		collect(top.getWindow().getDecorView(), views);
		for(View view : views)
		{
			// Every expandable list with an adapter is printed as a menu, and each of its children
			// is cast to Tab.
			if(view instanceof ExpandableListView && ((ExpandableListView) view).getExpandableListAdapter() != null)
			{
				ExpandableListAdapter menu = ((ExpandableListView) view).getExpandableListAdapter();
				List<String> entries = new ArrayList<>();
				for(int g = 0; g < menu.getGroupCount(); g++)
				{
					for(int c = 0; c < menu.getChildrenCount(g); c++)
					{
						entries.add(String.valueOf(((Tab) menu.getChild(g, c)).getText()));
					}
				}
				System.out.println("   menu: " + entries);
			}
		}
		List<String> texts = new ArrayList<>();
		texts(top.getWindow().getDecorView(), texts);
		System.out.println("   texts: " + texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing())
		{
			List<String> dialogTexts = new ArrayList<>();
			texts(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("   dialog: " + dialogTexts);
		}
		if(ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(m_toastShown))
		{
			m_toastShown = ShadowToast.getTextOfLatestToast();
			System.out.println("   toast: " + m_toastShown);
		}
		ChaynsWebView webView = shownWebView();
		if(webView != null)
		{
			List<String> urls = LoadedUrls.of(webView);
			Integer shown = m_urlsShown.get(webView);
			// Starts from the count printed in the previous report, or 0 for a web view not seen
			// before, so only new loads are printed.
			for(String url : urls.subList(shown != null ? shown : 0, urls.size()))
			{
				System.out.println("   page loads: " + url);
			}
			m_urlsShown.put(webView, urls.size());
		}
	}

	/**
	 * starts the app's activities that the top one started, and goes back from finished ones
	 *
	 * @return true if the screen changed
	 */
	private boolean followActivities() throws Exception
	{
		boolean changed = false;
		// Pops finished activities down to, but never including, the last one. For each popped
		// activity, any pending for-result intent aimed at its class gets the finished activity's
		// result code and intent delivered to the new top.
		while(top().isFinishing() && m_activities.size() > 1)
		{
			Activity finished = m_activities.pop();
			System.out.println("   closed: " + finished.getClass().getSimpleName());
			// Iterates over a copy because matching entries are removed from the map inside the
			// loop.
			for(Map.Entry<Integer, Intent> waiting : new HashMap<>(m_forResult).entrySet())
			{
				if(waiting.getValue().getComponent() != null && waiting.getValue().getComponent().getClassName().equals(finished.getClass().getName()))
				{
					m_forResult.remove(waiting.getKey());
					shadowOf(top()).receiveResult(waiting.getValue(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
				}
			}
			changed = true;
		}
		ShadowActivity.IntentForResult started;
		while((started = shadowOf(top()).getNextStartedActivityForResult()) != null)
		{
			Intent next = started.intent;
			shadowOf(top().getApplication()).getNextStartedActivity();
			System.out.println("   activity started: " + describe(next) + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
			// Only non-negative request codes are recorded; a plain start comes back with a
			// negative code.
			if(started.requestCode >= 0)
			{
				m_forResult.put(started.requestCode, next);
			}
			// Only activities in the app's own package are built and pushed; other intents, such
			// as action-only ones, are just printed and can be answered with a result step.
			if(next.getComponent() != null && next.getComponent().getPackageName().equals(top().getPackageName()))
			{
				@SuppressWarnings("unchecked")
				Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				m_activities.push(Robolectric.buildActivity(activity, next).setup().get());
				changed = true;
			}
		}
		return changed;
	}

	private static String describe(Intent _intent)
	{
		return (_intent.getComponent() != null ? _intent.getComponent().getShortClassName() : _intent.getAction() + (_intent.getData() != null ? " " + _intent.getData() : "")) + " " + extras(_intent);
	}

	private static String extras(Intent _intent)
	{
		// The bundle's text has the word "Bundle" removed, leaving only its bracketed contents.
		return _intent.getExtras() != null ? _intent.getExtras().toString().replace("Bundle", "") : "";
	}

	private static void texts(View _view, List<String> _into)
	{
		// A hidden view ends the walk for its whole subtree, so texts under it are not listed.
		if(!_view.isShown())
		{
			return;
		}
		if(_view instanceof TextView && ((TextView) _view).getText().length() > 0)
		{
			_into.add(((TextView) _view).getText().toString());
		}
		if(_view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) _view).getChildCount(); i++)
			{
				texts(((ViewGroup) _view).getChildAt(i), _into);
			}
		}
	}

	/**
	 * draws the screen (the activity and a dialog over it) into a PNG
	 */
	private void picture(File _file) throws Exception
	{
		View decor = top().getWindow().getDecorView();
		// No window lays the view out in this run, so the decor is measured and laid out at
		// exactly 1080 by 1920 before drawing.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing())
		{
			View dialogView = dialog.getWindow().getDecorView();
			// The dialog is 900 wide and at most 1920 tall. It is centred with a 90 px margin on
			// each side, (1080 - 900) / 2, and moved down by half the spare height, so a 600 tall
			// dialog starts at 660. The half-transparent black fill is drawn over the whole canvas
			// first.
			dialogView.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
			dialogView.layout(0, 0, 900, dialogView.getMeasuredHeight());
			canvas.translate(90, (1920 - dialogView.getMeasuredHeight()) / 2f);
			canvas.drawColor(0x80000000);
			dialogView.draw(canvas);
		}
		_file.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(_file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + _file.getAbsolutePath());
	}
}
