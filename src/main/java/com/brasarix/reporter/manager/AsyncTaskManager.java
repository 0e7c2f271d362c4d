/*
 * Runs a CommandListener's execute off the UI thread and hands its outcome to a
 * NetworkResultListener on the UI thread, optionally covering the wait with a ProgressDialog. If
 * execute throws a JSON or IO error, the exception is kept in a field, and onPostExecute then
 * calls onFail instead of onSuccess. When progress is true, the context must be an Activity,
 * because both UI callbacks cast it.
 */
package com.brasarix.reporter.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brasarix.reporter.listener.CommandListener;
import com.brasarix.reporter.listener.NetworkResultListener;

import java.io.IOException;

import org.json.JSONException;

/**
 * AsyncTask 클래스
 */

public class AsyncTaskManager<Result> extends AsyncTask<Void, Void, Result> {

    private CommandListener<Result> commandListener;
    private NetworkResultListener<Result> networkResultListener;
    private Context context;
    private boolean progress;
    private ProgressDialog progressDialog;
    static final int max = 5;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes the background
     * step's writes visible there.
     */
    private Exception exception;

    public AsyncTaskManager(NetworkResultListener<Result> networkResultListener, Context context, boolean progress) {
        this.networkResultListener = networkResultListener;
        this.context = context;
        this.progress = progress;
    }

    public AsyncTaskManager(CommandListener<Result> commandListener, NetworkResultListener<Result> networkResultListener, Context context, boolean progress) {
        this.commandListener = commandListener;
        this.networkResultListener = networkResultListener;
        this.context = context;
        this.progress = progress;
    }

    public AsyncTaskManager(CommandListener<Result> commandListener, NetworkResultListener<Result> networkResultListener, Context context, String s, boolean progress) {
        this.commandListener = commandListener;
        this.networkResultListener = networkResultListener;
        this.context = context;
        this.progress = progress;
    }

    @Override
    protected void onPreExecute () {
        super.onPreExecute();
        if (progress) {
            progressDialog = new ProgressDialog(context);
            // Skips showing the dialog on a finishing Activity, so no window is attached to an
            // Activity that is going away.
            if (!((Activity) context).isFinishing()) progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute (Result result) {
        super.onPostExecute(result);
        // The dialog is closed before the listeners run, and only if it is still showing on an
        // Activity that is not finishing.
        if (progress && !((Activity) context).isFinishing() && progressDialog.isShowing()) progressDialog.dismiss();
        if (exception != null) {
            networkResultListener.onFail();
        } else if (networkResultListener != null) {
            networkResultListener.onSuccess(result);
        }
    }

    /**
     * Runs off the UI thread, so the command must not touch views. A JSON or IO error is logged
     * and kept for onPostExecute, which then calls onFail.
     */
    @Override
    protected Result doInBackground(Void... params) {
        try {
            return commandListener.execute(); //위에 부분에서 받아온 CommandListener<Result> commandListener로 동작하겠네
        } catch (JSONException e) {
            e.printStackTrace();
            exception = e;
        } catch (IOException e) {
            e.printStackTrace();
            exception = e;
        }
        // Reached only after a caught exception, so onPostExecute receives null together with the
        // stored exception.
        return null;
    }
}
