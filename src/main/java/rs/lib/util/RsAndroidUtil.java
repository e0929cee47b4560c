/*
 * Android helpers that ask the package manager whether an intent has a handler, the location
 * manager whether GPS or network location is on, and the media store for a new image entry to
 * write a PNG into.
 */
package rs.lib.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class RsAndroidUtil {
	/**
	 * True when some activity takes the intent.
	 */
	public static boolean isCallable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isLocationServicesEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Saves the picture as a PNG to the pictures; null when it can't be written.
	 */
	public static Uri savePicture(Context context, Bitmap picture, String name) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The media store makes the image entry first; its URI is where the bytes are written and
		// what the caller gets back.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = resolver.openOutputStream(uri)) {
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			return uri;
		} catch (IOException e) {
			return null;
		}
	}
}
