/*
 * STAND-IN for the pay-order server that PayManager.checkOrderId queries, on this machine at the
 * app config's host_c. GET /pay/queryOrder/v3?value=<encoded {"orderId":...}> answers
 * {"res":"1","data":"{\"orderstatus\":...}"}: NOTPAY, unless markPaid was called for the order.
 */
package com.brilavan.pay.server;

import com.brilavan.core.kinetic.common.param.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PayOrderServer {
    private static HttpServer server;
    private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized void start() throws IOException {
        if (server != null) return;
        URI host = URI.create(Utils.getHostUrl("c", ""));
        server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        server.createContext("/pay/queryOrder/v3", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body;
                try {
                    String query = exchange.getRequestURI().getRawQuery();
                    String value = query.substring(query.indexOf("value=") + "value=".length());
                    String orderId = new JSONObject(new String(Base64.getUrlDecoder().decode(value), "UTF-8")).getString("orderId");
                    String status = paid.contains(orderId) ? "SUCCESS" : "NOTPAY";
                    body = new JSONObject().put("res", "1").put("data", new JSONObject().put("orderstatus", status).toString()).toString();
                } catch (Exception e) {
                    body = "{\"res\":\"0\",\"msg\":\"bad request\"}";
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public static void markPaid(String orderId) {
        paid.add(orderId);
    }
}
