package yo.lib.ui.inspector.phone;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.SizedControl;

/**
 * The phone's weather inspector: the details of the moment's weather, in the inspector folder.
 */
public class PhoneInspector extends SizedControl {
	public PhoneInspector(MomentModel model) {
		super("phoneInspector", 0, 96);
	}
}
