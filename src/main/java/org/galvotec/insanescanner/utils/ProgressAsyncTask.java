package org.galvotec.insanescanner.utils;

import android.os.AsyncTask;

public abstract class ProgressAsyncTask<X, Y, Z> extends AsyncTask<X, Y, Z> {

    /**
     * Only String values are published and anything else is dropped. Y must accept String, or the
     * progress callback fails with a ClassCastException.
     */
    public void publishProgressWrapper(Object s) {
        if (s instanceof String) {
            super.publishProgress((Y[]) new String[] {(String)s});
        }
    }
}
