package st.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's error-report server (st.config.Config.ErrorUrl) on 127.0.0.1: it keeps each
 * report that com.dralatec.update.ErrorSender posts, as "type|body" (the query's type=N, the body's UTF-8
 * text "model,device id,release,folder|code,value" or an error's description).
 * Runs alone: java -cp target/classes st.server.ErrorReportServer [port]
 */
public class ErrorReportServer {
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	/** Starts on 127.0.0.1; port 0 takes a free port. */
	public ErrorReportServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				for (int b; (b = in.read()) >= 0;)
					body.write(b);
				String report = exchange.getRequestURI().getQuery().replace("type=", "") + "|" + body.toString("UTF-8");
				reports.add(report);
				System.out.println("error report: " + report);
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
	}

	/** The address to put in Config.ErrorUrl. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/Msg/msgServlet.do";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ErrorReportServer s = new ErrorReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 9990);
		System.out.println("error-report server stand-in: Config.ErrorUrl = " + s.getUrl());
	}
}
