/*
 * Fetches one promotion document per app id from an HTTP server and offers it later in a Yes/No
 * dialog. sync parses the JSON off the UI thread, then on the UI thread either stores it in the
 * shared volatile field or clears that field and reports the failure. show reads whatever is
 * stored at that moment and posts the dialog to the main looper. Register the listener before
 * either call, since the failure path and the Yes button call it without a null check.
 */
package com.telvavan.crosspromo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cat.laserwars.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Promotes another game of the studio. sync fetches the promotion of an app from the promotion
 * server and keeps it; show offers the kept promotion in a dialog.
 */
public class CrossPromotionUtil
{
    /** The system property that holds the promotion server's address. */
    public static final String SERVER_PROPERTY = "crosspromo.server";
    private static final String DEFAULT_SERVER = "https://crosspromo.telvavan.com";

    public interface CrossPromotionListener
    {
        void onSyncFailure(String aMessage);
        void onClick();
    }

    private static CrossPromotionListener mListener;

    // The kept promotion: the promoted game's "name" and its store address, "url".
    private static volatile JSONObject mPromotion;

    public static void registerListener(CrossPromotionListener aListener)
    {
        mListener = aListener;
    }

    /**
     * Fetches the promotion off the UI thread; on the UI thread it is kept, or the failure goes to
     * the listener and nothing is kept.
     */
    public static void sync(Context aContext, final String aAppId)
    {
        new AsyncTask<Void, Void, Object>()
        {
            @Override
            protected Object doInBackground(Void... aParams)
            {
                String pServer = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
                // The address is the server, a slash and the app id, so server S and id abc ask
                // for S/abc; an HTTP error status makes openStream throw, which counts as a
                // failure.
                try(InputStream pStream = new URL(pServer + "/" + aAppId).openStream())
                {
                    // The \A delimiter makes the whole body one token; an empty body makes next
                    // throw, which is caught as well.
                    return new JSONObject(new Scanner(pStream, "UTF-8").useDelimiter("\\A").next());
                } catch(Exception e)
                {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object aResult)
            {
                // A failure also drops a promotion kept by an earlier sync, so show then does
                // nothing.
                mPromotion = (aResult instanceof JSONObject) ? (JSONObject) aResult : null;

                if(mPromotion == null)
                    mListener.onSyncFailure(aResult.toString());
            }
        }.execute();
    }

    /**
     * Shows the kept promotion on the UI thread; with nothing kept it shows nothing.
     */
    public static void show(final Context aContext)
    {
        // The field is read once so the dialog and its Yes button use one promotion even if a
        // later sync replaces it.
        final JSONObject pPromotion = mPromotion;
        if(pPromotion == null)
            return;

        // Posting lets show be called from any thread while the dialog is still built on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                AlertDialog pDialog = new AlertDialog.Builder(aContext)
                        .setTitle(pPromotion.optString("name"))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface aDialog, int aWhich)
                            {
                                try
                                {
                                    // When no app can open the url the exception is swallowed, yet
                                    // the listener still hears of the click.
                                    aContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pPromotion.optString("url"))));
                                } catch(ActivityNotFoundException e)
                                {
                                }
                                mListener.onClick();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
                // getButton gives the buttons only after show has created them, so styling comes
                // last.
                pDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.crosspromo_yes);
                pDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.crosspromo_no);
            }
        });
    }
}
