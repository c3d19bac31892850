/*
 * Builds a multipart/form-data POST body and streams it straight into an HttpURLConnection. The
 * constructor opens the connection and its output stream at once, so each part is sent as it is
 * added. addFormField and addFilePart each write one boundary-delimited part. finish writes the
 * closing boundary, reads the status and returns the response body as lines. Text goes through
 * m_writer in the given charset, while file bytes go to m_outputStream directly, so the writer is
 * flushed before raw bytes follow.
 */
package com.zf3.network;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MultipartUtility {
    private final String m_boundary;

    private HttpURLConnection m_connection;
    private OutputStream m_outputStream;
    private PrintWriter m_writer;
    private String m_charset;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        m_charset = charset;
        // Each part opens with "--" plus this string, and finish ends the body with "--", this
        // string, and "--".
        m_boundary = "===" + System.currentTimeMillis() + "===";

        URL url = new URL(requestURL);
        m_connection = (HttpURLConnection)url.openConnection();
        m_connection.setUseCaches(false);
        m_connection.setDoOutput(true); // indicates POST method
        m_connection.setDoInput(true);
        m_connection.setRequestProperty("Content-Type",
                String.format("multipart/form-data; boundary=%s", m_boundary));
        m_connection.setRequestProperty("User-Agent", "ZF");

        // Once the output stream is taken, HttpURLConnection rejects further request properties,
        // so all headers must be set above.
        m_outputStream = m_connection.getOutputStream();
        // Autoflush fires only on println, printf and format, not on append, so the explicit flush
        // calls are still needed.
        m_writer = new PrintWriter(new OutputStreamWriter(m_outputStream, m_charset), true);
    }

    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        m_writer.append("--" + m_boundary).append("\r\n");
        m_writer.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n", fieldName, fileName));
        // The content type is guessed from the file name's extension only.
        m_writer.append(String.format("Content-Type: %s\r\n", URLConnection.guessContentTypeFromName(fileName)));
        m_writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        m_writer.append("\r\n");
        // The headers must reach the stream before the raw file bytes are written past the writer.
        m_writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ( (bytesRead = inputStream.read(buffer)) != -1) {
                m_outputStream.write(buffer, 0, bytesRead);
            }
            m_outputStream.flush();
        } finally {
            inputStream.close();
        }

        // This CRLF ends the file data, so the next boundary starts on its own line.
        m_writer.append("\r\n");
        m_writer.flush();
    }

    public void addFormField(String name, String value) {
        m_writer.append("--" + m_boundary).append("\r\n");
        m_writer.append(String.format("Content-Disposition: form-data; name=\"%s\"\r\n", name));
        m_writer.append(String.format("Content-Type: text/plain; charset=%s\r\n", m_charset));
        m_writer.append("\r\n");
        m_writer.append(value);
        m_writer.append("\r\n");
        m_writer.flush();
    }

    /**
     * Writes a "name: value" line at the current position in the body, not as an HTTP request
     * header, since those are already committed.
     */
    public void addHeaderField(String name, String value) {
        m_writer.append(String.format("%s: %s\r\n", name, value));
        m_writer.flush();
    }

    /**
     * Only 200 and 201 count as success. The body is read line by line in the platform default
     * charset, and the connection is disconnected on both paths. Any other status raises an
     * IOException carrying the code.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();

        m_writer.append("--" + m_boundary + "--").append("\r\n");
        // Closing the writer also closes the underlying output stream, which ends the body before
        // the response is requested.
        m_writer.close();

        int status = m_connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(m_connection.getInputStream()));
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
            }
            finally {
                reader.close();
                m_connection.disconnect();
            }
        } else {
            m_connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }

        return response;
    }
}
