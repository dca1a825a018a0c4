/*
 * Blocking HTTP helpers for the banner download: fetchResponse runs a GET with a 5-second connect
 * timeout and a 10-second read timeout, and readStream turns the body into a string. fetchResponse
 * first tries a client with its own single-connection manager and a plain-HTTP scheme registry. If
 * building or executing that client throws, it retries once with a default client. readStream
 * closes the stream it is given in every case.
 */
package net.mz.callflakessdk.banner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpUtils {
	public static String readStream(InputStream stream) {
		// Uses the platform default charset; each line gets a trailing newline, so a body of
		// "a\r\nb" becomes "a\nb\n".
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder out = new StringBuilder();		
		
		try 
	    {	    	
			String line;		    
		    while ((line = reader.readLine()) != null) {
		        out.append(line + "\n");
		    }
	    }
	    catch (IOException ex) 
	    {
	    	ex.printStackTrace();
	    	// a cut-off body is no banner
	    	return null;
	    }
	    finally 
	    {	    			    
			try {
				stream.close();
			} 
			catch (IOException e) {				
				e.printStackTrace();
			}	        	    		    
	    }
		
		// An empty body gives an empty string, not null.
		return out.toString();
	}	
	
	public static HttpResponse fetchResponse(String url) throws IOException {
		HttpResponse response = null;
		HttpGet request = new HttpGet(url);

		// Built outside the try so the fallback client in the catch gets the same 5000 ms connect
		// and 10000 ms read timeouts.
		HttpParams fallbackParams = new BasicHttpParams();				
		HttpConnectionParams.setConnectionTimeout(fallbackParams, 5000);
		HttpConnectionParams.setSoTimeout(fallbackParams, 10000);
		
		try { 
			// Only http on port 80 is registered, so a URL with another scheme fails in this
			// client and goes to the fallback.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			HttpParams clientParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(clientParams, 5000);
			HttpConnectionParams.setSoTimeout(clientParams, 10000);
			// SingleClientConnManager keeps one connection, so these pool limits of 30 do not add
			// connections.
			clientParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
			clientParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
					new ConnPerRouteBean(30));
			clientParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,
					false);
			HttpProtocolParams.setVersion(clientParams, HttpVersion.HTTP_1_1);
			SingleClientConnManager connectionManager = new SingleClientConnManager(
					clientParams, registry);
			HttpClient client = new DefaultHttpClient(connectionManager, clientParams);
			response = client.execute(request);
		}
		catch (final Exception e) {
			// fall back to a default client with the timeouts set above
			HttpClient client = new DefaultHttpClient(fallbackParams);
			// A second failure is not caught: its IOException reaches the caller, where
			// BannerDownloader reports null to the listener.
			response = client.execute(request);
		}
		
		return response;
	}	
}
