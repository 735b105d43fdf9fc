/*
 * Serves one file over HTTP on the local network. start() binds a server socket to the first
 * non-loopback IPv4 address on a port the system chooses, and records that address and port.
 * getUrl() and getBaseUrl() build URLs from those values, so before start() they give "null" and
 * port 0. acceptConnections() must come after start(): on a background thread it hands every
 * accepted socket to a new HttpRequestHandler thread that streams the file at path.
 */
package com.beltavik.flickcast.server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

public class HttpFileServer {

    private ServerSocket serverSocket;
    private String path;
    private int port;
    private String address;
    private String url;

    public HttpFileServer() {
        // Empty
    }

    public HttpFileServer(String path) {
        this.path = path;
    }

    private String getLocalAddress() {
        // This is returned when no interface qualifies or enumeration throws; binding to this
        // wildcard address listens on all interfaces.
        String res = "0.0.0.0";
        try {
            // First non-loopback IPv4 address of any interface
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress.getAddress().length == 4)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return res;
    }

    public void start() {
        try {
            InetAddress localAddress = InetAddress.getByName(getLocalAddress());
            if (this.serverSocket == null) {
                // Port 0 lets the system pick a free port, which is read back on the next line,
                // and a backlog of 0 requests the default queue length. The null check makes
                // repeated start() calls keep the same socket and port.
                this.serverSocket = new ServerSocket(0, 0, localAddress);
                this.port = serverSocket.getLocalPort();
            }
            this.address = getLocalAddress();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        url = "http://" + this.address + ":" + this.port + this.path;
        return url;
    }

    public String getBaseUrl() {
        url = "http://" + this.address + ":" + this.port;
        return url;
    }

    public void acceptConnections() {
        Thread t = new Thread(new Runnable() {
            Socket clientSocket = null;

            @Override
            public void run() {
                while (true) {
                    try {
                        clientSocket = serverSocket.accept();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    new HttpRequestHandler(clientSocket, new File(path)).start();
                }
            }
        });
        t.start();
    }

}
