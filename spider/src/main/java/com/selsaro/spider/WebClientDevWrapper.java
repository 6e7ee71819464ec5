/*
 * Turns an HttpClient into one that accepts any server certificate and any host name on https. It
 * builds a TLS context from a trust manager that checks nothing, wraps it in a socket factory that
 * skips host-name checks, and registers that factory for port 443. The new client shares the base
 * client's connection manager and parameters.
 */
package com.selsaro.spider;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Lets a client talk https to the intranet's sign-on server, whose certificate is its own (self-signed,
 * issued to no public name): the wrapped client trusts every certificate and host name. For the
 * intranet only.
 */
public class WebClientDevWrapper {

	public static DefaultHttpClient wrapClient(DefaultHttpClient base) {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Both check methods are empty and throw nothing, so every certificate chain passes.
			X509TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			};
			// Null key managers and a null random source make the context use its defaults, so no
			// client certificate is sent.
			ctx.init(null, new TrustManager[] { tm }, null);
			SSLSocketFactory ssf = new SSLSocketFactory(ctx, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = base.getConnectionManager();
			// The registry belongs to the base client's connection manager, so the base client
			// also uses this factory from now on.
			ccm.getSchemeRegistry().register(new Scheme("https", 443, ssf));
			return new DefaultHttpClient(ccm, base.getParams());
		} catch (Exception ex) {
			ex.printStackTrace();
			return base;
		}
	}
}
