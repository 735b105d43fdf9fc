/*
 * Streams a single file to one client connection, starting at a requested byte offset.
 * sendResponse reads the request head into an 8 KB buffer, and parseRequest splits it into the
 * request line, query parameters and lowercased headers. The range header then sets the starting
 * offset. A 200 or 206 header block is written, and then the file is copied in 50 KB chunks
 * through FileSource, which is reopened from its start whenever it runs out. Every request gets
 * the file passed to the constructor, whatever path the request names.
 */
package com.beltavik.flickcast.server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;
import java.util.StringTokenizer;

class HttpRequestHandler extends Thread {

    private Socket socket;
    private File file;
    private int bytesServed = 0;
    /**
     * Set true in the constructor and recomputed in run() from whether the socket is closed; the
     * copy loop in sendResponse runs while it holds.
     */
    private boolean running = false;

    HttpRequestHandler(Socket socket, File file) {
        this.socket = socket;
        this.file = file;
        running = true;
    }

    /**
     * Scans for the CR LF CR LF that ends the header block and returns the index just past it. A
     * match can never end before index 4, so 0 can mean "not found". For example, with "GET /
     * HTTP/1.1" followed by CR LF CR LF (18 bytes), the terminator starts at 14 and the result is
     * 18.
     */
    private int findHeaderEnd(final byte[] buf, int rlen) {
        int splitbyte = 0;
        while (splitbyte + 3 < rlen) {
            if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n' && buf[splitbyte + 2] == '\r' && buf[splitbyte + 3] == '\n') {
                return splitbyte + 4;
            }
            splitbyte++;
        }
        return 0;
    }

    /**
     * Decodes a percent-encoded string ('+' becomes a space).
     * Returns null if the string is malformed.
     */
    private String urlDecode(String str) {
        String newstr = null;
        try {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                switch (c) {
                    case '+':
                        sb.append(' ');
                        break;
                    case '%':
                        // The two characters after '%' are read as a hex code, so "a%20b" gives "a
                        // b". A truncated "%2" or non-hex digits throw, and the catch below then
                        // leaves newstr null.
                        sb.append((char) Integer.parseInt(str.substring(i + 1, i + 3), 16));
                        i += 2;
                        break;
                    default:
                        sb.append(c);
                        break;
                }
            }
            newstr = sb.toString();
        } catch (Exception e) {
        }
        return newstr;
    }

    private void sendResponse(FileSource fileSource, Socket socket) throws IOException {
        if (fileSource != null) {
            InputStream mbuffer = socket.getInputStream();

            byte[] buffer = new byte[8192];
            // One read may return only part of the head, so reads accumulate at offset totalRead
            // until findHeaderEnd finds the terminator or read returns 0 or -1.
            int rlen = mbuffer.read(buffer, 0, buffer.length);
            int totalRead = 0;
            // Keep reading until the end of the header block or a full buffer
            while (rlen > 0) {
                totalRead += rlen;
                if (findHeaderEnd(buffer, totalRead) > 0) {
                    break;
                }
                rlen = mbuffer.read(buffer, totalRead, buffer.length - totalRead);
            }

            // Create a BufferedReader for parsing the header.
            ByteArrayInputStream hbis = new ByteArrayInputStream(buffer, 0, totalRead);
            BufferedReader hin = new BufferedReader(new InputStreamReader(hbis));

            Properties pre = new Properties();
            Properties parms = new Properties();
            Properties headers = new Properties();

            // Decode headers...
            try {
                parseRequest(hin, pre, parms, headers);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            boolean partial = false;

            long startFrom = 0;

            // Check if range header is present
            String startString = headers.getProperty("range");
            if (startString != null) {
                partial = true;
                // Expects the six characters "bytes=" before the offset. For example,
                // "bytes=500-999" leaves "500-999", the text before '-' is "500", and startFrom
                // becomes 500. Only the start is used; an end value is ignored, and a number that
                // can't be parsed falls back to 0.
                if (startString.length() > 6) {
                    String range = startString.substring(6);
                    int minus = range.indexOf('-');
                    if (minus > 0) {
                        range = range.substring(0, minus);
                    }

                    try {
                        startFrom = Long.parseLong(range);
                    } catch (NumberFormatException e) {
                        startFrom = 0;
                    }
                }
            }

            String mimeType = fileSource.getMimeType();

            String headerText = "";
            if (partial) {
                headerText += "HTTP/1.1 206 Partial Content\r\n";
                headerText += "Content-Type: " + mimeType + "\r\n";
                headerText += "Accept-Ranges: bytes\r\n";
                // Both values run from the start offset to the end of the file: for a 1000-byte
                // file and startFrom 500, Content-Length is 500 and Content-Range reads "bytes
                // 500-999".
                headerText += "Content-Length: " + (fileSource.getContentLength(true) - startFrom) + "\r\n";
                headerText += "Content-Range: bytes " + startFrom + "-" + (fileSource.getContentLength(true) - 1) + "/*\r\n";
                headerText += "\r\n";
            } else {
                headerText += "HTTP/1.1 200 OK\r\n";
                headerText += "Content-Type: " + mimeType + "\r\n";
                headerText += "Accept-Ranges: bytes\r\n";
                headerText += "Content-Length: " + fileSource.getContentLength(true) + "\r\n";
                headerText += "\r\n";
            }

            InputStream in = null;
            try {
                in = fileSource.openStream();
                // The stream is positioned at the requested offset before the header is sent, so
                // the first chunk written starts at startFrom.
                in.skip(startFrom);

                byte[] buf = headerText.getBytes();
                socket.getOutputStream().write(buf, 0, buf.length);

                int bufferSize = 50 * 1024;
                byte[] videoBuffer = new byte[bufferSize];
                int videoPacketSize = 0;
                // running is not changed inside this loop, so the loop ends only when a read or
                // write throws. A client closing the socket shows up as a SocketException or
                // IOException, which the handlers below catch.
                while (running) {
                    videoPacketSize = in.read(videoBuffer, 0, videoBuffer.length);
                    // At end of file the source is reopened from byte 0 and copying continues, so
                    // the data repeats. A source that yields nothing even after reopening ends the
                    // stream with an IOException.
                    if (videoPacketSize == -1) {
                        in.close();
                        in = fileSource.openStream();
                        videoPacketSize = in.read(videoBuffer, 0, videoBuffer.length);
                        if (videoPacketSize == -1) {
                            throw new IOException("Error re-opening data source for looping.");
                        }
                    }

                    socket.getOutputStream().write(videoBuffer, 0, videoPacketSize);
                    socket.getOutputStream().flush();
                    startFrom += videoPacketSize;
                    bytesServed += videoPacketSize;
                }

                if (bytesServed == 0) {
                    Thread.sleep(1000l);
                }

            } catch (SocketException e) {
                // Do nothing - the client can close the connection at any time it wants,
                // which still leads to "java.net.SocketException: Connection reset by peer".
            } catch (IOException e) {
                // Do nothing - this will happen if the client closes the connection,
                // which still leads to "java.net.SocketException: Connection reset by peer".
            } catch (Exception e) {
            } finally {
                // Both branches close the socket, and run() relies on that to end its loop.
                if (in != null) {
                    in.close();
                }
                socket.close();
            }
        } else {
            socket.close();
        }
    }

    /**
     * Decodes the sent headers and loads the data into Key/value pairs
     */
    private void parseRequest(BufferedReader in, Properties pre, Properties parms, Properties headers)
            throws InterruptedException {
        try {
            // Read the request line
            String inLine = in.readLine();
            // An empty connection leaves all three Properties empty, so no range applies and the
            // whole file is sent with 200.
            if (inLine == null) {
                return;
            }
            StringTokenizer st = new StringTokenizer(inLine);
            if (!st.hasMoreTokens()) {
                // BAD REQUEST;
            }
            String method = st.nextToken();
            pre.put("method", method);

            if (!st.hasMoreTokens()) {
                // BAD REQUEST;
            }

            String uri = st.nextToken();

            // Decode parameters from the URI
            int qmi = uri.indexOf('?');
            if (qmi >= 0) {
                parseParams(uri.substring(qmi + 1), parms);
                uri = urlDecode(uri.substring(0, qmi));
            } else {
                uri = urlDecode(uri);
            }

            // If there's another token, it's protocol version,
            // followed by HTTP headers.
            // NOTE: this forces header names lowercase
            if (st.hasMoreTokens()) {
                String line = in.readLine();
                while (line != null && line.trim().length() > 0) {
                    int p = line.indexOf(':');
                    if (p >= 0) {
                        headers.put(line.substring(0, p).trim().toLowerCase(), line.substring(p + 1).trim());
                    }
                    line = in.readLine();
                }
            }

            pre.put("uri", uri);

        } catch (IOException ioe) {
        }
    }

    /**
     * Decodes parameters in percent-encoded URI-format
     * ( e.g. "name=Jack%20Daniels&pass=Single%20Malt" ) and
     * adds them to given Map. NOTE: this doesn't support multiple
     * identical keys due to the simplicity of Map.
     */
    private void parseParams(String params, Properties p) {
        if (params != null) {
            StringTokenizer st = new StringTokenizer(params, "&");
            while (st.hasMoreTokens()) {
                String e = st.nextToken();
                // Pairs without '=' are dropped, so "a=1&flag&b=2" stores only a and b.
                int sep = e.indexOf('=');
                if (sep >= 0) {
                    p.put(urlDecode(e.substring(0, sep)).trim(),
                            urlDecode(e.substring(sep + 1)));
                }
            }
        }
    }

    @Override
    public void run() {
        // client is the same socket, so leaving the try closes it. isClosed() then returns true
        // and running becomes false, which means each handler serves exactly one request. The new
        // FileSource on each pass reads the file length again.
        while (running) {
            FileSource fileSource = new FileSource(file);
            try (Socket client = socket) {
                sendResponse(fileSource, client);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            running = !socket.isClosed();
        }
    }

    /**
     * Wraps the file for sendResponse. length is taken at construction and refreshed each time
     * openStream opens a new FileInputStream, and the caller must close each stream it gets.
     */
    protected class FileSource {
        private final File file;
        private FileInputStream fStream;
        long length;

        public FileSource(File path) {
            this.file = path;
            this.length = path.length();
        }

        private void openFile() {
            try {
                this.fStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            this.length = file.length();
        }

        /**
         * Returns -1 when called with false; sendResponse always passes true and gets the length
         * in bytes.
         */
        public long getContentLength(boolean lastBuffer) {
            if (!lastBuffer) return -1;
            return length;
        }

        public String getMimeType() {
            // Returns the same fixed string for every file, whatever its extension.
            return "video/mp4; video/mpeg; video/3gp; video/mkv";
        }

        public InputStream openStream() {
            openFile();
            return fStream;
        }
    }
}
