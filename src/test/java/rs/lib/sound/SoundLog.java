package rs.lib.sound;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A sound manager that lists the sounds played; one whose file is missing plays nothing.
 */
public class SoundLog extends RsSoundManager {
	public final List<String> played = new ArrayList<>();

	public SoundLog(Context context) {
		super(context, "sound");
	}

	@Override
	synchronized int play(String path, float pan, float volume, int loop) {
		int streamId = super.play(path, pan, volume, loop);
		if (streamId != 0) played.add(path);
		return streamId;
	}
}
