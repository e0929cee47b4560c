package com.batch.code;

import android.content.Context;

import com.sdk.code.core.Parameters;
import com.sdk.code.core.TaskExecutor;
import com.sdk.code.runtime.RuntimeManager;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * The unlock codes' entry. The app calls start once, with its API key; then redeemCode for a code
 * the user typed and onURLCode for one it received in a URL. Results come on the main thread.
 */
public final class Unlock {

    static InstallInfo installInfo;
    static AdvertisingIdentifier advertisingIdentifier;
    private static RuntimeManager runtimeManager = new RuntimeManager();
    /**
     * Made once, so its listener is kept across starts. It is read when a result arrives, so
     * setRuntimeListener reaches codes already sent.
     */
    private static CodeCallbackDispatcher urlCodeDispatcher = new CodeCallbackDispatcher(runtimeManager, null);

    public static void start(Context context, String apiKey) {
        Parameters.getInstance(context).set("app.apikey", apiKey, false);
        installInfo = new InstallInfo(context);
        advertisingIdentifier = new AdvertisingIdentifier(context);
    }

    public static void redeemCode(Context context, String code, UnlockListener listener) throws MalformedURLException {
        UnlockCodeDispatcher dispatcher = new UnlockCodeDispatcher(runtimeManager, code, listener);
        TaskExecutor.getInstance(context).submit(new UnlockCodeWebservice(context, code, dispatcher));
    }

    /**
     * The app has no conditions to give for a URL code, so it asks the server to check the code's
     * own (conditional).
     */
    public static void onURLCode(Context context, String code) throws MalformedURLException {
        TaskExecutor.getInstance(context).submit(new CodeCallbackWebservice(context, code, true, urlCodeDispatcher, new ArrayList<>()));
    }

    public static void setRuntimeListener(RuntimeListener listener) {
        urlCodeDispatcher.listener = listener;
    }

    /**
     * Takes what URL codes unlock while no RuntimeListener is set.
     */
    public static void setFallback(UnlockFallback fallback) {
        UnlockFallback.Handler.fallback = fallback;
    }
}
