package yo.host.ui.location.properties;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import rs.lib.locale.RsLocale;
import yo.app.R;
import yo.host.ui.YoAppCompatActivity;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

/**
 * A location's properties: the name of the location "id", which the user may change, whether it
 * is the geo location (isGeoLocation), and Delete where canDelete. Leaving keeps a changed name in
 * the location's info and returns id, isDeleted, isGeoLocation and geoLocationInfo as given.
 */
public class LocationPropertiesActivity extends YoAppCompatActivity {
	private LocationInfo myInfo;
	private EditText myNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_properties_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		myInfo = LocationInfoCollection.geti().get(intent.getStringExtra("id"));
		myNameEdit = (EditText) findViewById(R.id.name);
		myNameEdit.setText(myInfo != null ? myInfo.getName() : intent.getStringExtra("name"));
		TextView geo = (TextView) findViewById(R.id.geo_location);
		geo.setText(RsLocale.get("Current Location"));
		geo.setVisibility(intent.getBooleanExtra("isGeoLocation", false) ? View.VISIBLE : View.GONE);
		Button delete = (Button) findViewById(R.id.delete);
		delete.setText(RsLocale.get("Delete"));
		delete.setVisibility(intent.getBooleanExtra("canDelete", false) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done(true);
			}
		});
	}

	@Override
	public void onBackPressed() {
		done(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			done(false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void done(boolean isDeleted) {
		Intent intent = getIntent();
		// An emptied name keeps the old one.
		String name = myNameEdit.getText().toString().trim();
		if (!isDeleted && myInfo != null && !name.isEmpty() && !name.equals(myInfo.getName())) {
			myInfo.setName(name);
			myInfo.apply();
		}
		Intent data = new Intent();
		data.putExtra("id", intent.getStringExtra("id"));
		data.putExtra("isDeleted", isDeleted);
		data.putExtra("isGeoLocation", intent.getBooleanExtra("isGeoLocation", false));
		data.putExtra("geoLocationInfo", intent.getSerializableExtra("geoLocationInfo"));
		setResult(RESULT_OK, data);
		finish();
	}
}
