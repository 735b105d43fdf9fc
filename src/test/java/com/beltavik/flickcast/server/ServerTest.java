/*
 * Serves a 3000-byte random temp file over HTTP and reads it back through raw sockets, once whole
 * and once from byte 1000, checking status line, headers and body; afterwards every request
 * handler thread must have ended.
 */
package com.beltavik.flickcast.server;

import org.junit.Test;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.Random;

import static java.util.Arrays.copyOfRange;
import static org.junit.Assert.*;

public class ServerTest {

    @Test
    public void servesFileAndRangeAndHandlersEndWithClient() throws Exception {
        byte[] data = new byte[3000];
        new Random(1).nextBytes(data);
        File f = File.createTempFile("vid", ".mp4");
        Files.write(f.toPath(), data);
        HttpFileServer server = new HttpFileServer(f.getPath());
        server.start();
        server.acceptConnections();
        URI u = URI.create(server.getUrl());
        for (int from : new int[] {0, 1000})
            try (Socket s = new Socket("127.0.0.1", u.getPort())) {
                s.setSoTimeout(5000);
                // An open-ended range, bytes=1000-, asks for the rest of the file: 2000 bytes.
                String range = from > 0 ? "Range: bytes=" + from + "-\r\n" : "";
                s.getOutputStream().write(("GET " + u.getPath() + " HTTP/1.1\r\n" + range + "\r\n").getBytes());
                DataInputStream in = new DataInputStream(s.getInputStream());
                String head = "";
                // The header is read a byte at a time up to the blank line, so the body stays
                // unread in the stream.
                while (!head.endsWith("\r\n\r\n"))
                    head += (char) in.read();
                assertTrue(head.startsWith(from > 0 ? "HTTP/1.1 206 " : "HTTP/1.1 200 "));
                // Content-Length must come directly before Content-Range, for example 2000 and
                // then bytes 1000-2999/.
                assertTrue(head, head.contains("Content-Length: " + (3000 - from) + "\r\n"
                        + (from > 0 ? "Content-Range: bytes 1000-2999/" : "")));
                byte[] body = new byte[3000 - from];
                in.readFully(body);
                assertArrayEquals(copyOfRange(data, from, 3000), body);
            }
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof HttpRequestHandler) {
                // Each handler gets five seconds, after its client closed, to end.
                t.join(5000);
                assertFalse(t.isAlive());
            }
    }
}
