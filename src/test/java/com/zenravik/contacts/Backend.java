/*
 * 测试用：启动 RiverService 后台的替身（stubs/server，不是应用的一部分），每个 JVM 只启动一次，
 * 并设置 http.proxyHost/http.proxyPort，让应用里所有写死的地址都经代理走到它。
 */
package com.zenravik.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import riverservice.RiverServer;

public class Backend {

	private static RiverServer server;

	/**
	 * synchronized so the JVM only ever gets one server. Port 0 lets the system pick a free port.
	 */
	public static synchronized RiverServer up() {
		if (server == null) {
			try {
				server = RiverServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException("RiverServer 启动失败", e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			// 设为空串（不是删掉）：否则 JDK 默认不经代理访问 localhost、127.*
			System.setProperty("http.nonProxyHosts", "");
		}
		return server;
	}

	// 等后台线程的结果：一边跑主线程的 Looper 一边等，最多 10 秒
	public static void await(BooleanSupplier done) {
		// A 10-second deadline, polling every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs callbacks posted along with the result before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 后台没回答：action 发出的第一个请求连到一个不回答的端口，返回这个连接（写回答，或关掉它让请求失败）；之后的请求照旧到替身
	public static Socket stall(Runnable action) throws IOException {
		// The request queues in the backlog until accept below. The listener closes on return, but
		// the accepted socket is returned open.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// If action sends nothing within 10 s, accept throws SocketTimeoutException.
			silent.setSoTimeout(10000);
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			action.run();
			return silent.accept();
		} finally {
			// Restored even on failure, so later requests reach the backend again.
			System.setProperty("http.proxyPort", String.valueOf(up().getPort()));
		}
	}
}
