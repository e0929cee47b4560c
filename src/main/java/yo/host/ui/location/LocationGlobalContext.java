package yo.host.ui.location;

import java.io.Serializable;

/**
 * What the location screens share about the place the user is in, handed on in their Intents.
 */
public class LocationGlobalContext implements Serializable {
}
