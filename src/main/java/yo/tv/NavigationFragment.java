/*
 * Runs the TV navigation panel: a vertical list of locations with home first, a search orb, a
 * settings orb and a floating menu (up, down, delete) that follows the focused location row.
 * Focusing a row selects it and, after a delay, pushes that choice to the location manager on the
 * GL thread. Moving or deleting rows rewrites the whole list into the model through
 * writeLocationsToModel. The menu is repositioned on scroll and during item move animations, and
 * myMoveAnimationRequestCount keeps the two from fighting. The location selected when the panel
 * finished opening is remembered, so beforeBackClose can restore it.
 */
package yo.tv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.widget.SearchOrbView;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import rs.lib.D;
import rs.lib.util.RsUtil;

import yo.app.App;
import yo.app.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

public class NavigationFragment extends Fragment {
    /**
     * Row view of the focused location, or null before any row gains focus; the menu is never
     * shown for the row at position 0.
     */
    View mySelectedLocationView;
    VerticalGridView myLocationList;
    LocationMenuView myLocationMenu;
    SearchOrbView mySearchOrbView;
    private SearchOrbView mySettingsButton;
    private NavigationContentLayout myContentLayout;

    /**
     * Value is true when this Navigation is active (visible).
     */
    private boolean myIsEnabled;

    private LocationListAdapter myLocationListAdapter;
    /**
     * A focused row must stay focused this long before its location is applied, so scrolling past
     * rows does not reload each one.
     */
    private static final int LOCATION_CHANGE_DELAY_MS = 1000;
    private RecyclerView.OnScrollListener myLocationListOnScrollListener;
    /**
     * Adapter position of the selected row, -1 until one is selected; writeLocationsToModel reads
     * the item at this index, so it must be valid whenever the list is written.
     */
    int mySelectedLocationIndex = -1;
    /**
     * True while a fade-out of the menu runs, so repeated hide requests do not restart it and a
     * show request can cancel its end listener.
     */
    boolean myIsDissolvingLocationMenu = false;
    /**
     * Count of menu move animations started from animateMove and not yet ended; while it is
     * nonzero, onScrolled skips repositioning so the scroll path does not override the animated
     * target.
     */
    int myMoveAnimationRequestCount = 0;
    /**
     * Resolved selected id captured when the panel finished opening; null until then, which makes
     * beforeBackClose do nothing.
     */
    private String myEntranceLocationId;
    /**
     * One shared runnable: each new selection removes the pending post before posting again, so
     * only the last row held in focus fires.
     */
    private DelayedLocationChangeRunnable myDelayedLocationChangeRunnable = new DelayedLocationChangeRunnable();
    private Handler myDelayHandler = new Handler();

    // START lifecycle

    /**
     * From Fragment (android.app) interface.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated NavigationView gets a back-reference to this fragment.
        NavigationView view = (NavigationView)inflater.inflate(R.layout.navigation_fragment, container, false);
        view.fragment = this;

        mySearchOrbView = (SearchOrbView)view.findViewById(R.id.search_orb_view);
        mySearchOrbView.setOrbColors(new SearchOrbView.Colors(0xff2b6794));
        mySearchOrbView.setOnFocusChangeListener(onSearchOrbViewFocusChange);
        mySearchOrbView.setOnOrbClickedListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().onSearchRequested();
            }
        });


        mySettingsButton = (SearchOrbView)view.findViewById(R.id.settings_button);
        mySettingsButton.setOrbIcon(view.getResources().getDrawable(R.drawable.ic_settings_white_24dp, null));
        mySettingsButton.setOrbColors(new SearchOrbView.Colors(0xff2b6794));
        mySettingsButton.setOnFocusChangeListener(onSettingsButtonFocusChange);
        mySettingsButton.setOnOrbClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRootFragment().openSettings();
            }
        });

        myContentLayout = (NavigationContentLayout)view.findViewById(R.id.navigation_frame_layout);
        myContentLayout.setOnFocusSearchListener(onNavigationFrameFocusSearch);

        myLocationList = (VerticalGridView)view.findViewById(R.id.location_list);

        myLocationListOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Move animations position the menu themselves, so scroll updates are ignored
                // until every one of them has ended.
                if(myMoveAnimationRequestCount != 0) return;
                updateMenuPositionAndVisibility();
            }
        };
        myLocationList.addOnScrollListener(myLocationListOnScrollListener);

        myLocationList.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
                // The cast assumes every holder in this list comes from LocationListAdapter.
                LocationListAdapter.ViewHolder locationHolder = (LocationListAdapter.ViewHolder) holder;
                if (locationHolder.itemView == mySelectedLocationView) {
                    View parent = (View) myLocationList.getParent();
                    // The row's target top is mapped into the coordinates of the list's parent's
                    // parent, then the menu is centred on the row; e.g. parent Y 0, list Y 100,
                    // toY 60, row 80 high, menu 40 high gives 160 + 40 - 20 = 180.
                    float ly = parent.getY() + myLocationList.getY() + toY;
                    int y = (int) (ly + locationHolder.itemView.getHeight() / 2 - myLocationMenu.getHeight() / 2);
                    // The counter rises before the animation starts and falls in onAnimationEnd;
                    // the listener is removed only when the count returns to zero.
                    myMoveAnimationRequestCount++;
                    final ViewPropertyAnimator a = myLocationMenu.animate();
                    a.translationY(y);
                    a.setListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            myMoveAnimationRequestCount--;
                            if (myMoveAnimationRequestCount == 0) a.setListener(null);

                        }
                    });
                }

                // The row itself still gets the default move animation; only the menu follow-up is
                // added.
                return super.animateMove(holder, fromX, fromY, toX, toY);
            }

            @Override
            public void onAnimationStarted(RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onAnimationFinished(RecyclerView.ViewHolder holder) {

            }
        });

        // The menu is looked up after the listeners that use it are installed; they dereference it
        // only when they are invoked later.
        myLocationMenu = (LocationMenuView)view.findViewById(R.id.navigation_location_menu);

        myLocationMenu.deleteBetaButton.setOnClickListener(onDeleteBetaClick);
        myLocationMenu.upButton.setOnClickListener(onUpClick);
        myLocationMenu.downButton.setOnClickListener(onDownClick);
        myLocationMenu.deleteButton.setOnClickListener(onDeleteClick);
        // Only the location list is coloured; the view argument is not used by setBackgroundColor.
        setBackgroundColor(view, 0xff17568b);

        // The first call creates and attaches the adapter.
        updateLocationList();

        return view;
    }

    public void onDestroy() {
        myLocationList.removeOnScrollListener(myLocationListOnScrollListener);
        // Drops a pending delayed change so it cannot reach the root fragment after destruction.
        myDelayHandler.removeCallbacks(myDelayedLocationChangeRunnable);
        super.onDestroy();
    }

    /**
     * When the transition on navigation panel is prepared.
     */
    public void onTransitionPrepare(boolean twoSided) {
        // Child layout animation and scrolling stay off until onTransitionEnd turns them back on.
        myLocationList.setAnimateChildLayout(false);
        myLocationList.setScrollEnabled(false);
    }

    /**
     * When the transition on navigation panel starts.
     */
    public void onTransitionStart() {
        // Layout is frozen and off-screen children are kept, so rows neither relayout nor get
        // pruned while the panel animates.
        myLocationList.setPruneChild(false);
        myLocationList.setLayoutFrozen(true);
        myLocationList.setFocusSearchDisabled(true);
    }

    /**
     * When the transition on navigation panel is ended.
     * @param isOpen - when it it ends with opened=true
     */
    public void onTransitionEnd(boolean isOpen) {
        myLocationList.setLayoutFrozen(false);
        myLocationList.setAnimateChildLayout(true);
        myLocationList.setPruneChild(true);
        myLocationList.setFocusSearchDisabled(false);
        myLocationList.setScrollEnabled(true);

        // Only a finished open records the entrance location; a close leaves the previous value.
        if(isOpen) {
            LocationManager m = Host.geti().getModel().getLocationManager();
            myEntranceLocationId = m.resolveId(m.getSelectedId());
        }
    }

    public void beforeBackClose() {
        // Null means the panel never finished opening, so there is nothing to restore.
        if(myEntranceLocationId == null) return;
        // Cancelling first stops a queued delayed change from overriding the restored selection.
        myDelayHandler.removeCallbacks(myDelayedLocationChangeRunnable);
        LocationManager m = Host.geti().getModel().getLocationManager();
        String id = m.resolveId(m.getSelectedId());
        boolean changed = !RsUtil.equal(id, myEntranceLocationId);
        if(!changed) return;
        m.setSelectedId(myEntranceLocationId);
        m.apply();
        // Options are invalidated after apply, the same sequence writeLocationsToModel uses.
        Options.geti().invalidate();

        final App app = getRootFragment().getTvFragment().getApp();
        // Reloading the location and landscape is queued on the GL thread, as in
        // DelayedLocationChangeRunnable.
        app.glThreadController.queueEvent(new Runnable() {
            public void run() {
                app.atomicResolveSelectedLocationAndLandscape(false);
            }
        });
    }

    // END lifecycle

    public void setEnabled(boolean isEnabled) {
        // Repeating the current state is a no-op, so the list is not reloaded twice.
        if(myIsEnabled == isEnabled) return;
        myIsEnabled = isEnabled;
        // The list shows the model's places whenever the panel opens.
        if(myIsEnabled) updateLocationList();
        int visibility = myIsEnabled ? View.VISIBLE : View.INVISIBLE;
        // The list's children are hidden, not the list view itself.
        myLocationList.setChildrenVisibility(visibility);
    }

    private View.OnFocusChangeListener onSearchOrbViewFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The orb is raised so it draws on top of overlapping siblings.
            mySearchOrbView.bringToFront();
        }
    };

    private View.OnFocusChangeListener onSettingsButtonFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // When a location is selected, pressing up from settings goes to the first attached
            // child of the list, which is not necessarily adapter position 0.
            if (hasFocus && mySelectedLocationView != null) {
                mySettingsButton.setNextFocusUpId(myLocationList.getChildAt(0).getId());
            }
        }
    };

    /**
     * Position 0 is home, so it cannot move up or be deleted with this button, and down is also
     * hidden there and on the last row; e.g. with 4 items, index 3 shows up but hides down. The
     * delete button is never hidden here.
     */
    final void updateMenuButtonsVisibility(int index) {
        myLocationMenu.upButton.setHidden(index == 0);
        myLocationMenu.deleteBetaButton.setHidden(index == 0);
        myLocationMenu.downButton.setHidden(index == 0 || index == myLocationList.getAdapter().getItemCount() - 1);
    }

    private int findMenuYForLocationView(View view) {
        Rect r = new Rect();
        r.left = 0;
        r.top = 0;
        r.right = view.getWidth();
        r.bottom = view.getHeight();
        // getGlobalVisibleRect overwrites the preset rect with the visible part in window
        // coordinates, so a row clipped at the top pushes the menu down; e.g. visible top 300, row
        // 80 high, menu 40 high gives 300 + 40 - 20 = 320.
        view.getGlobalVisibleRect(r);
        return r.top + view.getHeight() / 2 - myLocationMenu.getHeight() / 2;
    }

    final void updateMenuPositionAndVisibility() {
        boolean isPaneVisible = mySelectedLocationView != null;
        // The home row at position 0 never gets a menu.
        if (isPaneVisible) {
            int index = myLocationList.getChildAdapterPosition(mySelectedLocationView);
            isPaneVisible = isPaneVisible && index != 0;
        }
        if (isPaneVisible) {
            int y = findMenuYForLocationView(mySelectedLocationView);
            // A hidden menu jumps straight to its place; a visible one slides there.
            if(myLocationMenu.getVisibility() != View.VISIBLE) {
                myLocationMenu.setY(y);
            } else {
                myLocationMenu.animate().translationY(y);
                // TODO: check the animation is ongoing and adjust the position, if need to
            }
        }
        if (!isPaneVisible) {
            // Fade-out starts only once; its end listener hides the menu and clears the flag.
            if (!myIsDissolvingLocationMenu) {
                final ViewPropertyAnimator a = myLocationMenu.animate();
                a.cancel();
                a.alpha(0).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        a.setListener(null);
                        myLocationMenu.setVisibility(View.INVISIBLE);
                        myIsDissolvingLocationMenu = false;
                    }
                });
                myIsDissolvingLocationMenu = true;
            }
        } else {
            // A running fade-out loses its end listener so it cannot set INVISIBLE after the menu
            // is shown again; alpha(1) then replaces the fade.
            if (myIsDissolvingLocationMenu) {
                myLocationMenu.animate().setListener(null);
                myIsDissolvingLocationMenu = false;
            }
            myLocationMenu.setVisibility(View.VISIBLE);
            myLocationMenu.animate().alpha(1);
        }
    }

    public void onLocationFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) return;
        // Focus returning to the already selected row changes nothing.
        if(mySelectedLocationView == view) return;
        onLocationSelected(view);
        updateMenuPositionAndVisibility();
    }

    public View getSelectedLocationView() {
        return mySelectedLocationView;
    }

    public void addLocation(String id, String name){
        LocationListAdapter adapter = (LocationListAdapter)myLocationList.getAdapter();
        // An id already in the list is only selected, not added again.
        int i = adapter.findIndexForLocationId(id);
        if(i == -1) {
            // The name is stored in LocationInfoCollection before the item for that id is created.
            LocationInfoCollection.geti().get(id).setName(name);
            LocationListAdapter.Item item = new LocationListAdapter.Item(id);
            // New locations are appended; e.g. with 3 rows the new one lands at index 3 and
            // becomes the selection.
            i = adapter.getItemCount();
            adapter.addItem(item, i);
        }
        mySelectedLocationIndex = i;
        writeLocationsToModel();
        myLocationList.setSelectedPosition(i);
        myLocationList.requestFocus();

    }

    final void removeSelectedLocation() {
        LocationListAdapter adapter = (LocationListAdapter) myLocationList.getAdapter();
        // The last remaining location cannot be removed.
        if (adapter.getItemCount() == 1) {
            return;
        }
        int index = myLocationList.getChildAdapterPosition(mySelectedLocationView);
        // Removing the last row selects the row above it, whose index stays correct after removal,
        // and slides the menu there.
        if (index == adapter.getItemCount() - 1) {
            View view = myLocationList.getLayoutManager().findViewByPosition(index - 1);
            int y = findMenuYForLocationView(view);
            myLocationMenu.animate().translationY(y);
            onLocationSelected(view);
        } else {
            // Otherwise the row below is selected. E.g. rows A, B, C, D with B (1) removed: C at 2
            // is selected, the index drops to 1, and after removal C sits at 1.
            View view = myLocationList.getLayoutManager().findViewByPosition(index + 1);
            onLocationSelected(view);
            // the next item shifts up by one once the selected item is removed
            mySelectedLocationIndex--;
        }
        adapter.removeItem(index);
        // Buttons are updated for the index the selection has after removal.
        updateMenuButtonsVisibility(mySelectedLocationIndex);
        writeLocationsToModel();
    }

    public boolean canMoveFocusRight() {
        // Right is allowed from settings, from home when the menu is hidden, or from any of the
        // menu's four buttons; anything else keeps focus in place.
        if(mySettingsButton.isFocused()) return true;
        if(myLocationMenu.getVisibility() != View.VISIBLE && mySelectedLocationIndex == 0) return true;
        if(myLocationMenu.getVisibility() != View.VISIBLE) return false;
        if(myLocationMenu.downButton.isFocused() ||
                myLocationMenu.upButton.isFocused() ||
                myLocationMenu.deleteBetaButton.isFocused() ||
                myLocationMenu.deleteButton.isFocused()) return true;
        return false;
    }

    private void updateLocationList() {
        // The first call builds the adapter; later calls refill the adapter's own list in place
        // and notify it.
        if (myLocationListAdapter == null) {
            List<LocationListAdapter.Item> list = new ArrayList<LocationListAdapter.Item>();
            updateLocations(list);
            myLocationListAdapter = new LocationListAdapter(this, list);
            myLocationList.setAdapter(myLocationListAdapter);
        }
        else {
            updateLocations(myLocationListAdapter.getList());
            myLocationListAdapter.notifyDataSetChanged();
        }
    }

    final void onLocationSelected(View view) {
        if(mySelectedLocationView == view) return;
        // Any pending change for the previous row is cancelled before a new one is posted.
        myDelayHandler.removeCallbacks(myDelayedLocationChangeRunnable);
        if (mySelectedLocationView != null) {
            ((LocationNavigationTextView)mySelectedLocationView.findViewById(R.id.location_label)).setSelected(false);
        }
        mySelectedLocationView = view;
        int selectedPosition = myLocationList.getChildAdapterPosition(view);
        mySelectedLocationIndex = selectedPosition;
        updateMenuButtonsVisibility(selectedPosition);
        if (view != null) {
            ((LocationNavigationTextView)view.findViewById(R.id.location_label)).setSelected(true);
            // A view not in the adapter gives position -1, so no item and no delayed change.
            LocationListAdapter.Item item = selectedPosition != -1 ? myLocationListAdapter.getItem(selectedPosition) : null;
            if(item != null) {
                myDelayedLocationChangeRunnable.itemId = item.locationId;
                // The location is applied only if focus stays on this row for
                // LOCATION_CHANGE_DELAY_MS.
                myDelayHandler.postDelayed(myDelayedLocationChangeRunnable, LOCATION_CHANGE_DELAY_MS);
            }
        }
    }

    public void onLocationClicked(LocationListAdapter.Item item) {
        D.p("location selected, name="+item.getName());
        // Clicking only closes the panel; the delayed focus path applies the location.
        getRootFragment().closeNavigation();
    }

    private void updateLocations(List<LocationListAdapter.Item> items) {
        LocationManager m = Host.geti().getModel().getLocationManager();
        String homeId = m.getHomeId();
        List<String> ids = m.getIds();
        // Home goes first, then the other ids in manager order with home skipped; e.g. home H and
        // ids [A, H, B] give [H, A, B].
        items.clear();
        if(homeId != null) {
            items.add(new LocationListAdapter.Item(homeId));
        }
        for(String id: ids) {
            if(RsUtil.equal(id, homeId)) continue;
            items.add(new LocationListAdapter.Item(id));
        }
    }
    
    private NavigationContentLayout.OnFocusSearchListener onNavigationFrameFocusSearch = new NavigationContentLayout.OnFocusSearchListener() {
        @Override
        public View onFocusSearch(View focused, int direction) {
            // Up from any list row leads to the search orb; null leaves the default focus search
            // in charge.
            if (focused.getParent() == myLocationList && direction == View.FOCUS_UP) return mySearchOrbView;
            return null;
        }
    };

    private View.OnClickListener onDeleteBetaClick = new View.OnClickListener() {
        public void onClick(View view) {
            removeSelectedLocation();
        }
    };

    private View.OnClickListener onUpClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            LocationListAdapter a = (LocationListAdapter)myLocationList.getAdapter();
            int i = myLocationList.getChildAdapterPosition(mySelectedLocationView);
            // The selected index follows the item; e.g. moving from 2 swaps it to 1. Moving a row
            // to position 0 makes it home when the list is written.
            mySelectedLocationIndex--;
            i--;
            a.moveItem(i + 1, i);
            writeLocationsToModel();
        }
    };

    private View.OnClickListener onDownClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            LocationListAdapter a = (LocationListAdapter)myLocationList.getAdapter();
            int i = myLocationList.getChildAdapterPosition(mySelectedLocationView);
            // Moving down increments the index with the item, e.g. 1 to 2.
            mySelectedLocationIndex++;
            a.moveItem(i, i + 1);
            writeLocationsToModel();
        }
    };

    private View.OnClickListener onDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same action as the beta delete button.
            removeSelectedLocation();
        }
    };

    /**
     * Translate locations list and selection to the model.
     */
    final void writeLocationsToModel() {
        LocationManager m = Host.geti().getModel().getLocationManager();
        // The selected id is read before the manager is cleared; the list must be non-empty and
        // mySelectedLocationIndex a valid index.
        String selectedId = myLocationListAdapter.getItem(mySelectedLocationIndex).locationId;
        List<LocationListAdapter.Item> items = myLocationListAdapter.getList();
        String homeId = items.get(0).locationId;
        m.clear();
        int n = items.size();
        // Item 0 is stored as home, not added; e.g. [H, A, B] with index 2 adds A and B, sets home
        // H and selects B.
        for(int i = 1; i < n; i++) {
            m.add(items.get(i).locationId);
        }
        m.setHomeId(homeId);
        m.setSelectedId(selectedId);
        m.apply();
        Options.geti().invalidate();
    }

    public TvRootFragment getRootFragment(){
        // The root fragment is found through the activity, so this needs the fragment to be
        // attached.
        return (TvRootFragment)getActivity().getFragmentManager().findFragmentById(R.id.tv_root_fragment);
    }

    void setBackgroundColor(View view, int color) {
        myLocationList.setBackgroundColor(color);
    }

    public VerticalGridView getLocationList() {
        return myLocationList;
    }

    class DelayedLocationChangeRunnable implements Runnable {
        public String itemId;

        private DelayedLocationChangeRunnable() {}

        @Override
        public void run() {
            final App app = getRootFragment().getTvFragment().getApp();
            // Copied to a final local, so a later selection writing the field cannot change this
            // queued event.
            final String itemId = this.itemId;
            app.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    LocationManager m = Host.geti().getModel().getLocationManager();
                    String selectedId = m.resolveId(m.getSelectedId());
                    // Runs on the GL thread; the id is written only if it differs from the
                    // resolved current selection.
                    boolean changed = !RsUtil.equal(itemId, selectedId);
                    if(changed) {
                        m.setSelectedId(itemId);
                        // TODO: if selected id was home, we should set home a moved location id
                        m.apply();
                        Options.geti().invalidate();
                    }
                    // The location and landscape are resolved even when the id did not change.
                    app.atomicResolveSelectedLocationAndLandscape(false);
                }
            });
        }
    }
}
