/*
 * Uploads one file as a multipart/form-data POST and reports the result as a status string.
 * uploadFile writes a single part named importFiles under a random boundary, then reads the JSON
 * reply when the status is 200. When recode is "000000" it stores the first entry of wkfdata.datas
 * in the static imgurl and returns SUCCESS. Every other path returns FAILURE, including a null
 * file, a status other than 200, bad JSON and I/O errors, so callers should read imgurl only after
 * SUCCESS.
 */
package com.melriza.hsgjj.ui.more;

import android.util.Log;

import com.melriza.hsgjj.Constant;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils implements Constant {

    private static final String TAG = "uploadFile";
    /**
     * Applied in milliseconds to both the connect and the read timeout.
     */
    private static final int TIME_OUT = 5000;
    private static final String CHARSET = "utf-8";
    // 上传成功
    public static final String SUCCESS = "1";
    // 上传成功，不需要刷新界面
    public static final String SUCCESS_NO_REFRESH = "1_1";
    // 上传失败
    public static final String FAILURE = "0";
    /**
     * uploadFile itself returns only SUCCESS or FAILURE; these codes and SUCCESS_NO_REFRESH are
     * not produced here.
     */
    public static final String FAILURE_1 = "0_1";
    public static final String FAILURE_2 = "0_2";
    /**
     * Holds the URL from the last successful upload; a failed call leaves the previous value in
     * place.
     */
    public static String imgurl = "";

    public static String uploadFile(File file, String requestUrl) {
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        HttpURLConnection conn = null;

        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + BOUNDARY);

            // The connection opens before the null check, so a null file still connects and then
            // returns FAILURE; the finally block disconnects in every case.
            conn.connect();
            if (file != null) {
                Log.i(TAG, "===uploadFile===file===");

                /**
                 * 当文件不为空，把文件包装并且上传
                 */
                OutputStream outputStream = conn.getOutputStream();

                DataOutputStream dos = new DataOutputStream(outputStream);
                StringBuffer sb = new StringBuffer();
                // Part layout: the "--" plus boundary line, a Content-Disposition header with
                // field importFiles and the file name, a Content-Type header, a blank line, and
                // then the raw bytes.
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\""
                        + "importFiles" + "\"; filename=\"" + file.getName()
                        + "\"" + "\r\n");
                sb.append("Content-Type: application/octet-stream; charset="
                        + CHARSET + "\r\n");
                sb.append("\r\n");
                dos.write(sb.toString().getBytes());

                InputStream is = new FileInputStream(file);
                // The file is copied in 1024-byte chunks, and the stream is closed in finally even
                // if a write fails.
                byte[] bytes = new byte[1024];
                int len = 0;
                try {
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                } finally {
                    is.close();
                }
                // A CRLF ends the file bytes, and the boundary followed by "--" marks the last
                // part; without these the server cannot find the end of the body.
                dos.write("\r\n".getBytes());
                byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
                dos.write(end_data);
                dos.flush();
                dos.close();
            } else {
                return FAILURE;
            }

            // The status is read only after the output stream is closed, so the full body has been
            // written first.
            int res = conn.getResponseCode();
            StringBuffer result;
            if (res == 200) {
                InputStream input = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(input, CHARSET);
                BufferedReader br = new BufferedReader(isr);
                result = new StringBuffer();
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Each line is given a "\n", so the text keeps its line breaks but not its
                    // original line endings.
                    result.append(line + "\n");
                }
                Log.e(TAG, "response sb:" + result.toString());
                br.close();
                input.close();
                // 对服务器返回的数据进行解析
                try {
                    JSONObject json = new JSONObject(result.toString());
                    if ("000000".equals(json.getString("recode"))) {
                        JSONObject json2 = json.getJSONObject("wkfdata");
                        JSONArray array = json2.getJSONArray("datas");
                       // Only the first element of datas is kept; an empty array throws
                       // JSONException and the call returns FAILURE.
                       imgurl = array.getString(0);
                        return SUCCESS;
                    } else {
                        return FAILURE;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return FAILURE;
                }

            } else {
                return FAILURE;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return FAILURE;
        } catch (IOException e) {
            e.printStackTrace();
            return FAILURE;
        } finally {
            if (conn != null)
                conn.disconnect();
        }

    }

}
