/*
 * Runs one HTTPS form POST on its own thread for an owner object and hands the outcome back to it.
 * run() asks the owner to fill its form and mark the start, copies the URL onto the owner, sends
 * the form entries as key=value pairs joined by '&', then reads the body, gunzipping it when the
 * server reports gzip. A 200 response stores the body in the owner's reply before onResult(true).
 * A non-200 status or any exception leaves reply null and calls onResult(false), and a connection
 * that was opened is disconnected in every case.
 */
package com.baidu.location.d;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

class HttpsRequestThread extends Thread {
   // owner that receives the request result
   final HttpsRequest owner;
   /**
    * Copied onto the owner at the start of run(); the connection is then opened from the owner's
    * field, not from this one.
    */
   final String requestUrl;

   HttpsRequestThread(HttpsRequest owner, String requestUrl) {
      this.owner = owner;
      this.requestUrl = requestUrl;
   }

   @Override
   public void run() {
      // Runs before any network work and before owner.form is read below.
      this.owner.fillForm();
      this.owner.markRequestStart();
      this.owner.requestUrl = this.requestUrl;
      HttpsURLConnection connection = null;

      try {
         StringBuffer params = new StringBuffer();
         URL url = new URL(this.owner.requestUrl);
         connection = (HttpsURLConnection)url.openConnection();
         // Redirects are not followed, so a 3xx status falls into the non-200 branch and reports
         // failure.
         connection.setInstanceFollowRedirects(false);
         connection.setDoOutput(true);
         connection.setDoInput(true);
         connection.setConnectTimeout(Config.CONNECT_TIMEOUT);
         connection.setReadTimeout(Config.READ_TIMEOUT);
         connection.setRequestMethod("POST");
         connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
         connection.setRequestProperty("Accept-Encoding", "gzip");
         // The connection is opened before the body is written; getOutputStream() below sends the
         // request body on it.
         connection.connect();

         // Each value is appended via String.valueOf, so a null value is sent as "null"; for
         // example {a=1, b=x} becomes "a=1&b=x&" before the trailing '&' is trimmed.
         for(Map.Entry<String, Object> entry : this.owner.form.entrySet()) {
            params.append(entry.getKey());
            params.append("=");
            params.append(entry.getValue());
            params.append("&");
         }

         // Removes the trailing '&'; an empty form leaves an empty request body.
         if(params.length() > 0) {
            params.deleteCharAt(params.length() - 1);
         }

         // getBytes() uses the platform default charset, which on Android is UTF-8 and so matches
         // the Content-Type header.
         connection.getOutputStream().write(params.toString().getBytes());
         connection.getOutputStream().flush();
         connection.getOutputStream().close();

         // Only 200 counts as success. Any other status clears reply and calls onResult(false).
         if(connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
            InputStream input = connection.getInputStream();
            String encoding = connection.getContentEncoding();
            // The stream is decompressed only when the response's Content-Encoding mentions gzip;
            // otherwise the raw bytes are read.
            if(encoding != null && encoding.contains("gzip")) {
               input = new GZIPInputStream(new BufferedInputStream(input));
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Copies in 1 KB chunks until read() returns -1 at end of stream, so the whole body is
            // held in memory.
            byte[] chunk = new byte[1024];

            while(true) {
               int read = input.read(chunk);
               if(read == -1) {
                  break;
               }

               output.write(chunk, 0, read);
            }

            input.close();
            output.close();
            // reply is set before onResult(true), so the result is in place when the callback runs.
            this.owner.reply = new String(output.toByteArray(), "utf-8");
            this.owner.onResult(true);
         } else {
            this.owner.reply = null;
            this.owner.onResult(false);
         }
      } catch (Exception ex) {
         // Exceptions such as a malformed URL, a timeout from the Config values, an I/O error or
         // bad gzip data are reported the same way as a non-200 status.
         ex.printStackTrace();
         Log.i(Config.LOG_TAG, "https NetworkCommunicationException!");
         this.owner.reply = null;
         this.owner.onResult(false);
      } finally {
         // The connection is null only when URL construction or openConnection() threw before
         // assignment.
         if(connection != null) {
            connection.disconnect();
         }
      }
   }
}
