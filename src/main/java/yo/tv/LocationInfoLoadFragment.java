/*
 * Fetches a location's info from the location server while a spinner and a loading title are
 * shown, then hands the result to listeners and removes itself. The caller sets locationId and
 * suggestedName before the fragment starts. onStart begins a JSON load. Its finish callback either
 * keeps the first location node and finishes, or switches the fragment to an error screen whose
 * retry button passes the error back to the task. finish cancels a running load; if the state has
 * already been saved it only sets the flag, and the next onStart completes it.
 */
package yo.tv;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v17.leanback.app.ErrorFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.json.JSONObject;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonLoadTask;
import rs.lib.locale.RsLocale;
import rs.lib.task.TaskEvent;

import yo.app.R;
import yo.lib.model.server.YoServer;

public class LocationInfoLoadFragment extends ErrorFragment {
	/**
	 * Passed to setDefaultBackground on the error screen.
	 */
	private static final boolean TRANSLUCENT = true;
	JsonLoadTask myInfoLoadTask;
	SpinnerFragment mySpinnerFragment;
	public String locationId;
	public String suggestedName;
	public JSONObject locationInfoNode;
	/**
	 * Dispatched with null when the fragment finishes; listeners read locationInfoNode, which is
	 * still null if the finish came from onStop before the load succeeded.
	 */
	public Signal onFinish = new Signal();
	/**
	 * Set by finish and never cleared, so any later onStart finishes instead of loading again.
	 */
	private boolean myIsFinishing;
	/**
	 * True from onSaveInstanceState until the next onStart.
	 */
	private boolean myIsStateSaved;
	int index = 0;

	private EventListener onInfoLoadFinish = new EventListener() { 
		public void onEvent(Event e) {
			onInfoLoadFinishSlot(e);
		}
	};
	private void onInfoLoadFinishSlot(Object event) {
		TaskEvent e = (TaskEvent)event;
		JsonLoadTask task = (JsonLoadTask)e.target;
		// Cleared before anything else, so finish finds no task to cancel.
		myInfoLoadTask = null;
		if(task.isSuccess()) {
			JSONObject world = task.getJson().optJSONObject("world");
			// Only the first entry of world.locations is kept.
			locationInfoNode = world.optJSONArray("locations").optJSONObject(0);
			finish();
			return;
		}
		setErrorContent(task.onErrorCallBack, task.getError());
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setTitle(formatLoadingTitle());
		mySpinnerFragment = new SpinnerFragment();
		// Placed in R.id.main_dock; finish removes it in the same transaction as this fragment.
		getFragmentManager().beginTransaction().add(R.id.main_dock, mySpinnerFragment).commit();
    }

	final String formatLoadingTitle() {
		return suggestedName + " - " + RsLocale.get("Loading") + "...";
	}

	@Override
	public void onStart() {
		super.onStart();
		myIsStateSaved = false;
		// A finish put off while the state was saved is done now.
		if (myIsFinishing) {
			finish();
			return;
		}
		// onStop always leaves myIsFinishing true, so a later start takes the early return above
		// and only the first start gets here.
		if (myInfoLoadTask != null) throw new RuntimeException("myInfoLoadTask is not null");
		String url = YoServer.geti().locationServerUrl + "/cgi-bin/wimo/server/index.pl";
		// Query for the world request with the location id and version 2; the locale's language is
		// added next.
		url += "?request=world&id=" + locationId + "&version=2";
		url += "&lang=" + RsLocale.getLocaleLang(RsLocale.getLocale());
		myInfoLoadTask = new JsonLoadTask(url);
		myInfoLoadTask.onFinishSignal.add(onInfoLoadFinish);
		myInfoLoadTask.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Going to the background ends the fragment; if the state was saved first, finish only
		// cancels the load and sets the flag.
		if (!myIsFinishing) {
			finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		myIsStateSaved = true;
	}

	final void setErrorContent(final TaskEvent.ErrorCallBack errorCallback, final Exception error) {
		setTitle(suggestedName);
		setImageDrawable(getResources().getDrawable(R.drawable.lb_ic_sad_cloud, null));
		setMessage(RsLocale.get("Network error"));
		setDefaultBackground(TRANSLUCENT);
		setButtonText(RsLocale.get("Retry"));
		setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTitle(formatLoadingTitle());
				// Puts the loading title back, then hands the error and true to the task's own
				// error callback.
				errorCallback.call(error, true);
			}
		});
	}

	final void finish() {
		myIsFinishing = true;
		if (myInfoLoadTask != null && myInfoLoadTask.isRunning()) myInfoLoadTask.cancel();
		// Once the state is saved (before onStop until Android 9) the fragments can't change: the
		// rest waits for the next start.
		if (myIsStateSaved) return;
		onFinish.dispatch(null);
		// Both fragments leave in one transaction, and then the back stack is popped.
		getFragmentManager().beginTransaction().remove(mySpinnerFragment).remove(this).commit();
		getFragmentManager().popBackStack();
	}

	public static class SpinnerFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ProgressBar progressBar = new ProgressBar(container.getContext());
			// Only a FrameLayout container gets the fixed spinner size, centred; in other
			// containers the bar is left without layout params here.
			if (container instanceof FrameLayout) {
				Resources res = getResources();
				int width = res.getDimensionPixelSize(R.dimen.spinner_width);
				int height = res.getDimensionPixelSize(R.dimen.spinner_height);
				progressBar.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
			}

			return progressBar;
		}
	}
}
