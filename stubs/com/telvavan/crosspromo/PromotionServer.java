/*
 * Stand-in for the studio's promotion server: answers GET /APPID with the promotion document
 * stubs/crosspromo/APPID.json, and 404 for an app id that has none, over HTTP on loopback.
 */
package com.telvavan.crosspromo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromotionServer
{
    /** Starts the server on a free loopback port; its address is "http://127.0.0.1:" + getAddress().getPort(). */
    public static HttpServer start(final File aFolder) throws IOException
    {
        // Serves plain HTTP on loopback, while CrossPromotionUtil's default server address uses
        // HTTPS.
        HttpServer pServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pServer.createContext("/", aExchange -> {
            File pFile = new File(aFolder, aExchange.getRequestURI().getPath().substring(1) + ".json");
            byte[] pBody = pFile.isFile() ? Files.readAllBytes(pFile.toPath()) : new byte[0];
            aExchange.sendResponseHeaders(pFile.isFile() ? 200 : 404, pBody.length > 0 ? pBody.length : -1);
            aExchange.getResponseBody().write(pBody);
            aExchange.close();
        });
        pServer.start();
        return pServer;
    }
}
