package com.allano.android;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.AbstractList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form requests to the game server's API; PostAsyncTask and AsyncResponse carry the
 * behaviour.
 */
public class HoiHttpRequest {

	/** Base URL of the game server's API; a run may point it at another server. */
	public static String apiUrl = "https://api.service.example/api/";

	public interface AsyncResponse {
			/**
			 * Runs on the UI thread with the response body; it is never called with null.
			 */
			public void onResponse(Object output);
		}

	/**
	 * params[0] is the API path segment and params[1] is a list of Pair. The result is the raw
	 * response body, or null on any failure.
	 */
	public static class PostAsyncTask extends AsyncTask<Object, Void, Object> 
		{

			//the AsyncResponse object that called this function
			private AsyncResponse delegate = null;
			
			//the constructor for PostAsyncTask
			public PostAsyncTask(AsyncResponse asyncresponse) {
				delegate = asyncresponse;
			}
			
			private static String postRequest(Object... params) {

				HttpURLConnection c = null;
				URL u = null;
				OutputStreamWriter streamWriter = null;
				
				try{
				// For example, params[0] "login" posts to the "login/" path under api/.
				u = new URL(apiUrl + params[0] + "/");
				} catch (MalformedURLException e) { return null; }

				try {
					c = (HttpURLConnection) u.openConnection();
					c.setRequestMethod("POST"); // Use a post method
					c.setDoOutput(true);
					
					// Add parameters to connection
					StringBuffer formBuf = new StringBuffer();
					
					formBuf.append("api_token=");
					formBuf.append("YOUR_API_TOKEN");
					formBuf.append("&");
					
					@SuppressWarnings("unchecked")
					AbstractList<Pair> pairs = (AbstractList<Pair>)params[1];
					for (Pair p : pairs)
					{
						// Each pair adds "key=value&", URL encoded. For example, pairs (a,1) and (b,2)
						// append "a=1&b=2&" after the token; a null value is sent as "null".
						formBuf.append(URLEncoder.encode(p.key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(p.value), "UTF-8") + "&");
					}							
									
					// Send request to the server
					streamWriter = new OutputStreamWriter(c.getOutputStream ());
					streamWriter.write(formBuf.toString());
					streamWriter.flush();
					streamWriter.close();
					c.connect ();

					StringBuilder sb = new StringBuilder();
					String line;
					String response = null;
					// The body is read only on HTTP 200, and it is kept only when its JSON
					// "status" field is also 200. Anything else returns null.
					if (c.getResponseCode() == HttpURLConnection.HTTP_OK) // 200 very important
					{
						// Read Server Response
						BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
						while((line = in.readLine()) != null) {
							sb.append(line + '\n');
						}
						
						// Close reader stream
						in.close ();
						
						// Check response data
						JSONObject value = new JSONObject(sb.toString());			
						// All is ok->continu
						if (value.getInt("status") == 200)
						{
							response = sb.toString();
						}
					}
					c.disconnect();
					return response;
				}	
				catch (JSONException ex) { }
				catch (IOException ex) {  }
				
				// Error
				return null;
			}

			@Override
			protected Object doInBackground(Object... params) {
				
				return postRequest(params);
			}


			@Override
			protected void onPostExecute(Object result) {
				// A null result covers every failure, and in that case the delegate is not called.
				if (result != null)
					delegate.onResponse(result);
			}
	}
}
