/*
 * 测试用：启动 RiverService 后台的替身（stubs/server，不是应用的一部分），每个 JVM 只启动一次，
 * 并设置 http.proxyHost/http.proxyPort，让应用里所有写死的地址都经代理走到它。
 */
package com.zenravik.contacts;

import java.io.IOException;

import riverservice.RiverServer;

public class Backend {

	private static RiverServer server;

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
}
