/*
 * Starts a local JDK HttpServer whose /get handler answers with the request's query string as the
 * body. The test then downloads that URL with URLUtilities.downloadFile into a temp file. The file
 * must then contain "id=5", which shows that the query part of the URL reached the server
 * unchanged.
 */
package de.solvovo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class URLUtilitiesTest
{
   @TempDir
   Path dir;

   @Test
   void downloadAsksForTheFileItsQueryNames() throws Exception
   {
      // Port 0 lets the system pick a free port, and the URL reads it back through
      // getAddress().getPort().
      HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
      server.createContext("/get", exchange -> {
         // String.valueOf turns a missing query into the text "null", so the handler still
         // answers.
         byte[] body = String.valueOf(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.US_ASCII);
         exchange.sendResponseHeaders(200, body.length);
         exchange.getResponseBody().write(body);
         exchange.close();
      });
      server.start();
      try
      {
         Path file = dir.resolve("part.jt");
         assertTrue(URLUtilities.downloadFile("http://localhost:" + server.getAddress().getPort() + "/get?id=5", file.toString()));
         assertEquals("id=5", Files.readString(file));
      }
      finally
      {
         // Stopping in finally releases the port and the server thread even when an assertion
         // fails.
         server.stop(0);
      }
   }
}
