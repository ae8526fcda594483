/*
 * Adapts an SSLContext to the Apache HTTP client's SSLSocketFactory, so that connections made
 * through that client get their TLS sockets from the context.
 */
package com.hotel.citypremiere.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Makes the Apache client's https sockets from the given SSLContext.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	private final SSLContext mSslContext;

	public MySSLSocketFactory(SSLContext sslContext) throws Exception {
		// The base class needs a truststore argument, and both createSocket overrides take their
		// sockets from mSslContext.
		super((KeyStore) null);
		mSslContext = sslContext;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return mSslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return mSslContext.getSocketFactory().createSocket();
	}
}
