/*
 * Robolectric tests of the offer SDK's request and reply models. BaseRequest, made concrete by
 * empty anonymous subclasses, builds a query string from fields derived from the device, and
 * GetAdResponse parses a JSON reply into validity, error message, parameters and a list of
 * AdDetails. The tests fix the order of parameters, how values are encoded, the error for a
 * missing required field, and how absent reply fields show up.
 */
package com.pelribex.offer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import com.pelribex.offer.util.NetworkException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferApiTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void populatedRequestGivesQueryStringInFixedOrder() throws Exception {
		// An id containing a space shows how values are encoded: the test expects %20, with no
		// plus sign and no raw space.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device 42");
		BaseRequest request = new BaseRequest() {};
		request.populate(context);
		// Width is set after populate so that it appears as 320, while height keeps its default
		// and prints as 0.
		request.setWidth(320);
		String query = request.toQueryString();

		// The sdkVersion value lies between the two checked ends, so the version can change
		// without breaking this test.
		assertTrue(query, query.startsWith("?publisherId=device%2042&productId=com.privolia.faceswitch.faceswap&os=android&sdkVersion="));
		assertTrue(query, query.endsWith("&referrerPublisherId=YOUR_REFERRER_PUBLISHER_ID&referrerProductId=YOUR_REFERRER_PRODUCT_ID&width=320&height=0"));
		assertFalse(query, query.contains("+") || query.contains("device 42"));
	}

	@Test
	public void missingRequiredFieldThrows() {
		try {
			// Without populate no publisherId is set, so a NetworkException naming that field is
			// expected instead of a partial query.
			new BaseRequest() {}.toQueryString();
			fail();
		} catch (NetworkException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("publisherId"));
		}
	}

	@Test
	public void overriddenNameValuesGiveEmptyStringOrOnePairPerElement() throws Exception {
		// A null list from toNameValues gives an empty string, with no leading question mark.
		assertEquals("", new BaseRequest() {
			@Override
			public List<NameValue> toNameValues() {
				return null;
			}
		}.toQueryString());

		assertEquals("?tag=a&tag=b", new BaseRequest() {
			@Override
			public List<NameValue> toNameValues() {
				NameValue tags = new NameValue();
				tags.setName("tag");
				// A value set gives one name=value pair per element in iteration order, so a
				// LinkedHashSet keeps the expected a then b.
				tags.setValueSet(new LinkedHashSet<String>(Arrays.asList("a", "b")));
				return new ArrayList<NameValue>(Arrays.asList(tags));
			}
		}.toQueryString());
	}

	@Test
	public void parsesFullReply() throws Exception {
		GetAdResponse response = new GetAdResponse();
		// org.json's lenient parser accepts the unquoted keys and single-quoted strings used here.
		response.parseJson(new JSONObject("{validResponse: true, errorMessage: 'none', publisherId: 'p1',"
				+ " parameters: {page: '2'}, adsDetails: [{title: 'First'}, {title: 'Second'}]}"));

		assertTrue(response.isValid());
		assertEquals("none", response.getErrorMessage());
		assertEquals("[AdDetails [parameters={title=First}], AdDetails [parameters={title=Second}]]",
				response.getAdsDetails().toString());
		assertTrue(response.toString(), response.toString().contains("parameters={page=2}"));
	}

	@Test
	public void replyWithoutFieldsIsInvalid() throws Exception {
		GetAdResponse response = new GetAdResponse();
		response.parseJson(new JSONObject("{errorMessage: 'bad request'}"));

		// isValid is false when validResponse is absent.
		assertFalse(response.isValid());
		assertEquals("bad request", response.getErrorMessage());
		// A reply without adsDetails leaves the list null rather than empty.
		assertNull(response.getAdsDetails());
		assertTrue(response.toString(), response.toString().contains("parameters=null"));
	}
}
