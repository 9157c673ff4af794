package org.galvotec.insanescanner.utils;

import android.os.AsyncTask;

public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Only String values are published and anything else is dropped. Progress must accept String,
     * or the progress callback fails with a ClassCastException.
     */
    public void publishProgressWrapper(Object s) {
        if (s instanceof String) {
            super.publishProgress((Progress[]) new String[] {(String)s});
        }
    }
}
