/*
 * Keeps tracks as child clips that are hidden when added; selectTrack then shows the chosen clip
 * and hides the others.
 */
package rs.lib.display;

import java.util.ArrayList;

import rs.lib.pixi.DisplayObjectContainer;

/**
 * An actor's tracks, one clip each, named by their clip's name; only the selected one shows.
 */
public class TrackStack extends DisplayObjectContainer {
	private ArrayList<MovieClipPlayer> myTracks = new ArrayList<MovieClipPlayer>();

	public void add(MovieClipPlayer track) {
		myTracks.add(track);
		track.getClip().setVisible(false);
		addChild(track.getClip());
	}

	public MovieClipPlayer getTrackByName(String name) {
		for (MovieClipPlayer track : myTracks) {
			// The first clip with that name wins, and a null name throws.
			if (name.equals(track.getClip().name)) return track;
		}
		return null;
	}

	/**
	 * A null or unknown track hides every clip.
	 */
	public void selectTrack(MovieClipPlayer track) {
		for (MovieClipPlayer t : myTracks) {
			t.getClip().setVisible(t == track);
		}
	}

	/**
	 * An unknown name returns null, with all clips hidden.
	 */
	public MovieClipPlayer selectTrackByName(String name) {
		MovieClipPlayer track = getTrackByName(name);
		selectTrack(track);
		return track;
	}
}
