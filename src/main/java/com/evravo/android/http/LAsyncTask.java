package com.evravo.android.http;

import android.os.AsyncTask;

/**
 * 网络请求任务基类
 */
public abstract class LAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
