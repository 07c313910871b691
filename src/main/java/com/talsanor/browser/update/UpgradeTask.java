/*
 * Checks a server for a newer app version on a background thread and reports the result to an
 * UpgradeHandler as message codes. onPreExecute sends 10 when fromMain is 0. doInBackground then
 * calls getNewVersion if the network is available. getNewVersion posts the installed versionName
 * and parses the XML reply into code, content, downloadUrl and a Verson. A result of 1 sends
 * message 1 carrying that Verson; any other result sends 2, but only when fromMain is 0. The
 * fields content, downloadUrl and verson are written by getNewVersion and read afterwards by
 * doInBackground, so they depend on that call order.
 */
package com.talsanor.browser.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;

import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 更新用到的类
 */
public class UpgradeTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Starts empty and is overwritten by each parsed message element; when the server text is
     * non-empty it gets a leading newline.
     */
    private String content = "";
    private Context context;
    private UpgradeHandler handler;
    /**
     * Only the value 0 makes the task send the start (10) and no-update (2) messages; with any
     * other value the user hears only about a found update.
     */
    private int fromMain;
    private String downloadUrl;
    private Verson verson;

    public UpgradeTask(Context context, UpgradeHandler handler, int fromMain) {
        this.context = context;
        this.handler = handler;
        this.fromMain = fromMain;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                // Only the exact result 1 counts as an update; the 0 left by a failed request or
                // parse falls to the else branch.
                if (getNewVersion() == 1) {
                    // verson is non-null here because the same parse step that set code also built
                    // it.
                    handler.sendMessage(handler.obtainMessage(1, verson));
                } else {
                    if (fromMain == 0)
                        handler.sendEmptyMessage(2);
                }
            }
        } catch (Exception e) {
            // A missing or non-numeric newVersion attribute makes parseInt throw
            // NumberFormatException, which getNewVersion does not catch; it lands here, and no
            // message is sent at all.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        this.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (fromMain == 0) {
            handler.sendEmptyMessage(10);
        }
    }

    public int getNewVersion() {
        // Stays 0 on a non-200 status or any caught failure, which doInBackground reads as no
        // update.
        int code = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            HttpPost httpPost = new HttpPost(ServerHost.CHECK_VERSOIN_API);
            List<NameValuePair> nvList = Const.getModelParams();
            nvList.add(new BasicNameValuePair("app_version", info.versionName));
            httpPost.setEntity(new UrlEncodedFormEntity(nvList, HTTP.UTF_8));
            HttpParams params = httpPost.getParams();
            // Only the connection timeout is set, 30000 ms, i.e. 30 seconds; the read time is not
            // limited here.
            params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                    30000);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inStream = response.getEntity().getContent();

                XmlPullParser pull = Xml.newPullParser();
                pull.setInput(inStream, HTTP.UTF_8);
                int type = pull.getEventType();

                // Walks every parser event, so if the reply holds several message elements, the
                // last one's values win.
                while (type != XmlPullParser.END_DOCUMENT) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            String strginName = pull.getName();
                            if ("message".equals(strginName)) {
                                code = Integer.parseInt(pull.getAttributeValue(
                                        null, "newVersion"));

                                content = pull.getAttributeValue(null, "content");
                                downloadUrl = pull.getAttributeValue(null, "downloadUrl");
                                // For example, content "bug fixes" becomes "\nbug fixes", while
                                // null or "" is kept as is.
                                if (!TextUtils.isEmpty(content))
                                    content = "\n" + content;
                                verson = new Verson(content, downloadUrl);
                                Logs.i("UpgradeTask:" + Customer.talsanorId, code + "---" + content);
                            }
                            break;
                    }
                    type = pull.next();
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logs.e("UpgradeTask", e.getMessage());
        } catch (IllegalStateException e) {
            Logs.e("UpgradeTask", e.getMessage());
        } catch (IOException e) {
            Logs.e("UpgradeTask", e.getMessage());
        } catch (XmlPullParserException e) {
            Logs.e("UpgradeTask", e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            Logs.e("UpgradeTask", e.getMessage() + "=");
        }

        return code;
    }

    class Verson {
        private String content;
        private String downloadUrl;

        public Verson(String content, String downloadUrl) {
            this.content = content;
            this.downloadUrl = downloadUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

    }
}
