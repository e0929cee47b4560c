package com.batch.code;

import android.content.Context;

import com.sdk.code.core.Parameters;

import java.util.Date;
import java.util.UUID;

/**
 * Class to retreive/generate some info about the install the client app
 * <p>
 * Scoped to the lib
 */
final class InstallInfo {

    /**
     * Current install unique identifier
     */
    private String installId;

    /**
     * Current install timestamp
     */
    private Date installDate;

    /**
     * Constructor. Reads and writes stored parameters
     *
     * @param aContext Context to use
     */
    protected InstallInfo(Context aContext) {
        if (aContext == null) {
            throw new NullPointerException("Null context");
        }

        Context appContext = aContext.getApplicationContext();

        // Both values are stored on first creation and read back afterwards, so they stay stable
        // across launches.
        installId = loadOrCreateInstallId(appContext);
        installDate = loadOrCreateInstallDate(appContext);
    }

    /**
     * @return Current install unique identifier
     */
    public String getInstallId() {
        return installId;
    }

    /**
     * @return Current install date
     */
    public Date getInstallDate() {
        return installDate;
    }

    /**
     * Load or create install unique identifier
     *
     * @return Install ID
     */
    private String loadOrCreateInstallId(Context aContext) {
        String installId = Parameters.getInstance(aContext).get("app.install.id");
        if (installId == null) {
            installId = generateInstallId(aContext);
            Parameters.getInstance(aContext).set("app.install.id", installId, true);
        }

        return installId;

    }

    /**
     * Generate an unique ID
     *
     * @param aContext Context
     * @return Unique install ID
     */
    private String generateInstallId(Context aContext) {
        // Random UUID in its 36-character string form. The context is not used.
        return UUID.randomUUID().toString();
    }

    /**
     * Load install date or the current date
     *
     * @param aContext Context
     * @return Install date or current date
     */
    private Date loadOrCreateInstallDate(Context aContext) {
        Date date;

        String timestamp = Parameters.getInstance(aContext).get("app.install.timestamp");
        if (timestamp == null) {
            date = new Date();
            // Stored as decimal milliseconds since the epoch, the same form read back below.
            Parameters.getInstance(aContext).set("app.install.timestamp", String.valueOf(date.getTime()), true);
        } else {
            // A non-numeric stored value throws NumberFormatException out of the constructor.
            date = new Date(Long.valueOf(timestamp));
        }
        return date;
    }

}
