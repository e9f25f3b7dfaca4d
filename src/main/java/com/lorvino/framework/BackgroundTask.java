package com.lorvino.framework;

import android.os.AsyncTask;

/**
 * The app's name for an AsyncTask.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
}
