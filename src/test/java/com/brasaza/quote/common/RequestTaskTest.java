/*
 * Tests RequestTask against the local QuoteServer. Each test builds a plain Activity, sends a
 * request to a given url with alternating parameter names and values, and blocks until a reply
 * arrives. The test class is its own RequestListener, so onSuccess stores the reply JSON in data
 * and onFailed stores the message in error. The test then checks which one was set.
 */
package com.brasaza.quote.common;

import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.brasaza.quote.Device;
import com.brasaza.quote.util.encryption.DES;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quoteserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest implements RequestListener {

	private JSONObject data;
	private String error;

	private void request(String url, String... params) {
		// The registered page answers with DES-encrypted HTML, which decrypts to text that is not
		// protocol JSON.
		Device.prepare().page("m/notProtocol.jsp", call -> QuoteServer.Reply.text("text/plain",
				DES.encryptDES("<html>maintenance</html>", QuoteServer.KEY)));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RequestParams requestParams = new RequestParams();
		for (int i = 0; i < params.length; i += 2) {
			requestParams.add(params[i], params[i + 1]);
		}
		RequestTask task = new RequestTask(activity, requestParams);
		task.setRequestListener(this);
		task.execute(url);
		// Waiting ends as soon as either callback has run.
		waitFor(() -> data != null || error != null);
	}

	@Test
	public void aGoodReplyReachesOnSuccess() throws Exception {
		request(Constant.URL_LOGIN, "m", "test", "p", "123456");
		assertNull(error);
		assertEquals("张三", data.getString("name"));
	}

	@Test
	public void aFailureReachesOnFailedWithItsMessage() {
		// A wrong password must arrive at onFailed carrying the server's message.
		request(Constant.URL_LOGIN, "m", "test", "p", "wrong");
		assertNull(data);
		assertEquals("用户名或密码错误", error);
	}

	@Test
	public void aReplyOutsideTheProtocolReachesOnFailed() {
		request(Constant.basePath + "m/notProtocol.jsp");
		assertNull(data);
		assertNotNull(error);
	}

	@Test
	public void aStatusOtherThan200ReachesOnFailed() {
		request(Constant.basePath + "m/noSuchPage.jsp");
		assertNull(data);
		// For a missing page, the HTTP status line itself becomes the error message.
		assertEquals("HTTP/1.1 404 Not Found", error);
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		data = jsonObject;
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		// A null message is stored as an empty string so that the wait in request still ends.
		error = errormsg == null ? "" : errormsg;
	}
}
