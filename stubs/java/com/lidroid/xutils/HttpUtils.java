/*
 * Stand-in for xUtils 2's HttpUtils (the library is not served): starts requests and downloads
 * on background threads.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		return start(new HttpHandler<String>(method, url, params, null, false, callBack));
	}

	public HttpHandler<File> download(HttpMethod method, String url, String target,
			RequestParams params, RequestCallBack<File> callBack) {
		return download(method, url, target, params, false, callBack);
	}

	/**
	 * With autoResume, a file already at target is asked for from its end, and the answer is
	 * appended only when the server sends that part (206); any other answer replaces the file.
	 */
	public HttpHandler<File> download(HttpMethod method, String url, String target,
			RequestParams params, boolean autoResume, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(method, url, params, target, autoResume, callBack));
	}

	/** The file keeps the name of target: no answer of the server names it otherwise. */
	public HttpHandler<File> download(HttpMethod method, String url, String target,
			RequestParams params, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return download(method, url, target, params, autoResume, callBack);
	}

	private <T> HttpHandler<T> start(HttpHandler<T> handler) {
		EXECUTOR.execute(handler);
		return handler;
	}
}
