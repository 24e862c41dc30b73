/*
 * Stand-in for xUtils 2's HttpHandler (the library is not served): one request, run off the main
 * thread over java.net.HttpURLConnection, its callbacks posted to the main looper.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	public HttpHandler(HttpMethod method, String url, RequestParams params, String target,
			boolean autoResume, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params == null ? new RequestParams() : params;
		this.target = target == null ? null : new File(target);
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	/** After this no callback comes; a download stops at its next block. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			String form = params.toForm();
			boolean post = method == HttpMethod.POST;
			conn = (HttpURLConnection) new URL(post || form.isEmpty() ? url : url + "?" + form)
					.openConnection();
			conn.setRequestMethod(method.name());
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			long existing = 0;
			if (target != null && autoResume && target.isFile()) {
				existing = target.length();
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			long total = conn.getContentLengthLong();
			if (total >= 0 && append) {
				total += existing;
			}
			Object result;
			InputStream in = conn.getInputStream();
			if (target == null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body, total, 0);
				result = new String(body.toByteArray(), "UTF-8");
			} else {
				if (target.getParentFile() != null) {
					target.getParentFile().mkdirs();
				}
				FileOutputStream out = new FileOutputStream(target, append);
				try {
					copy(in, out, total, append ? existing : 0);
				} finally {
					out.close();
				}
				result = target;
			}
			in.close();
			if (cancelled) {
				return;
			}
			@SuppressWarnings("unchecked")
			final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(info);
				}
			});
		} catch (final HttpException e) {
			fail(e);
		} catch (IOException e) {
			fail(new HttpException(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void copy(InputStream in, OutputStream out, final long total, long current)
			throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while (!cancelled && (n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			current += n;
			final long loaded = current;
			post(new Runnable() {
				public void run() {
					callBack.onLoading(total, loaded, false);
				}
			});
		}
	}

	private void fail(final HttpException e) {
		if (!cancelled) {
			post(new Runnable() {
				public void run() {
					callBack.onFailure(e, e.getMessage());
				}
			});
		}
	}

	/** Callbacks stop once the request is cancelled, even those already queued. */
	private void post(final Runnable callback) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					callback.run();
				}
			}
		});
	}
}
