package org.galvotec.insanescanner.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

/**
 * Info message for the user displayed in a text view
 */
public class InfoMessage {
    private final Context context;
    private final TextView infoTextView;
    private static InfoMessage _infoMessage;

    private ProgressAsyncTask task;

    /**
     * Each call replaces the shared instance. getInstance returns null until this has run once.
     */
    public static InfoMessage createInstance(Context context, TextView infoTextView) {
        _infoMessage = new InfoMessage(context, infoTextView);
        return _infoMessage;
    }

    public static InfoMessage getInstance() {
        return _infoMessage;
    }

    private InfoMessage(Context context, TextView infoTextView) {
        this.context = context;
        this.infoTextView = infoTextView;
        // The message view starts hidden.
        infoTextView.setVisibility(View.GONE);
    }

    /**
     * s is a String.format pattern, so a literal % must be written as %%.
     */
    public void showMessage(String s, Object... args) {
        show();
        infoTextView.setText(String.format(s, args));
    }

    /**
     * Set the formatted string 's', then hide the view again; 'ms' is not used
     */
    public void showMessage(Long ms, String s, Object... args) {
        infoTextView.setVisibility(View.VISIBLE);
        showMessage(s, args);
        infoTextView.setVisibility(View.GONE);
    }

    /**
     * Clears the text but leaves the view visible.
     */
    public void hide() {
        infoTextView.setText("");
    }

    public void show() {
        infoTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Waits on a thread of AsyncTask's pool, so that no scan or search waits behind the timer. The
     * text is then cleared in onPostExecute on the UI thread.
     */
    public void hideIn(Integer secs) {
        HideMessageTask hideTask = new HideMessageTask();
        hideTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, secs);
    }

    private class HideMessageTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void v) {
            hide();
        }

        @Override
        protected Void doInBackground(Integer... secs) {
            // Multiplying by 1000L makes the delay a long, so large second counts do not overflow
            // int.
            Utils.delay(secs[0] * 1000L);
            return null;
        }
    }

    /**
     * setTask must have been called first, otherwise task is null and this throws a
     * NullPointerException.
     */
    public void displayUpdate(String msg) {
        task.publishProgressWrapper(msg);
    }

    public void displayUpdate(Integer msgId) {
        task.publishProgressWrapper(context.getString(msgId));
    }

    public void setTask(ProgressAsyncTask task) {
        this.task  = task;
    }
}
